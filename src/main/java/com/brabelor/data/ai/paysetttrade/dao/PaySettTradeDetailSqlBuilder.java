/*
 * Supplies the SQL used by PaySettTradeDetailDao for T_D_AC_TRADE_SETT_DETAIL: a filter on
 * C_IDEN_RELA for the list and count queries, a delete for one relation id, a lookup for a
 * collection of relation ids, and a two-row account-state query over T_P_AO_DAI. In that last
 * query, row order and placeholder order are both fixed, and queryAccState relies on both.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 收支结转业务费用明细（T_D_AC_TRADE_SETT_DETAIL）SQL构造器
 */
public class PaySettTradeDetailSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(PaySettTradeDetailTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Names must match PaySettTradeDetailColumnName constants exactly. valueOf throws
		// IllegalArgumentException for an unknown name.
		return dbNameResolver.getColumnName(PaySettTradeDetailColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(PaySettTradeDetailTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(PaySettTradeDetailTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_AC_TRADE_SETT_DETAIL A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_IDEN_RELA, A.C_IDEN ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_SETT_DETAIL A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Only C_IDEN_RELA and ARRAY_C_IDEN_RELA add a clause, each with one placeholder, in list
		// order. The ARRAY form binds a collection. With no match and an empty buffer, the query
		// has no WHERE clause.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		// The trailing " AND " from the last clause is the mark handed to delLastSplitMark.
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 按关联标识删除明细：绑定一个关联标识
	 */
	public String getDeleteByRelaIdSql() {
		return " DELETE FROM T_D_AC_TRADE_SETT_DETAIL WHERE C_IDEN_RELA = ? ";
	}

	/**
	 * 按关联标识查询明细：绑定一个关联标识数组
	 */
	public String getqueryByRelaIdSql() {
		return " SELECT A.* FROM T_D_AC_TRADE_SETT_DETAIL A WHERE A.C_IDEN_RELA IN (SELECT * FROM TABLE(?)) ORDER BY A.C_IDEN_RELA, A.C_IDEN ";
	}

	/**
	 * 应付（SZLX_FK）结转的科目状态：依次绑定方案代码、核算项目代码、方案代码、核算项目代码。
	 * 第一行为该核算项目的 N_CODE_SEC（是否按证券核算），第二行为方案中有该核算项目时应付其他款（YFK_QTK）的 N_CODE_SEC。
	 */
	public String getqueryAccStateSqlYF() {
		return getAccStateSql("YFK_QTK");
	}

	/**
	 * 应收（SZLX_SK）结转的科目状态：绑定同 getqueryAccStateSqlYF，第二行为应收其他款（YSK_QTK）的 N_CODE_SEC。
	 */
	public String getqueryAccStateSqlYS() {
		return getAccStateSql("YSK_QTK");
	}

	/**
	 * relaDaiCode is written into the SQL as a quoted literal rather than bound. It comes only
	 * from the two fixed codes passed by the getters above.
	 */
	private String getAccStateSql(String relaDaiCode) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT N_CODE_SEC FROM ( ");
		// Row 1 is a scalar MAX over checked rows for the plan and item. It is NULL when there is
		// no such row, so this branch always yields exactly one row.
		buf.append(" SELECT 1 AS N_ORDER, (SELECT MAX(N_CODE_SEC) FROM T_P_AO_DAI WHERE C_PLAN_CODE = ? AND C_DAI_CODE = ? AND N_CHECK_STATE = 1) AS N_CODE_SEC FROM DUAL ");
		buf.append(" UNION ALL ");
		// Row 2 takes the MAX flag of the related account in the same plan. The correlated EXISTS
		// requires that plan to hold a row for the item code, whatever that row's check state.
		// Otherwise the value is NULL.
		buf.append(" SELECT 2 AS N_ORDER, (SELECT MAX(N_CODE_SEC) FROM T_P_AO_DAI WHERE C_PLAN_CODE = ? AND C_DAI_CODE = '").append(relaDaiCode).append("' AND N_CHECK_STATE = 1 AND EXISTS (SELECT 1 FROM T_P_AO_DAI D WHERE D.C_PLAN_CODE = T_P_AO_DAI.C_PLAN_CODE AND D.C_DAI_CODE = ?)) AS N_CODE_SEC FROM DUAL ");
		// N_ORDER puts the item's own flag first and the related account's flag second, which is
		// the order queryAccState compares them in.
		buf.append(" ) ORDER BY N_ORDER ");
		return buf.toString();
	}
}
