/*
 * Builds the list and count queries for the trade settlement relation table. It also resolves that
 * table's table, recycle table, log sequence and column names through the DBNameResolver the
 * caller passes. Both queries get their WHERE text from setWhereSql, so one list of condition
 * names gives each query the same placeholders in the same order, and the caller binds values in
 * list order. An empty list yields no WHERE clause, so every row is selected or counted. A null
 * list throws NullPointerException in the loop.
 */
package com.brabelor.data.ai.paysetttrade.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * 收支结转业务关联表（T_D_AC_TRADE_SETT_RELA）SQL构造器
 */
public class PaySettTradeRelaSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(PaySettTradeRelaTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf matches the constant name exactly, so name must be a property name such as
		// c_IDEN_RELA; any other string, including C_IDEN_RELA in upper case, throws
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(PaySettTradeRelaColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(PaySettTradeRelaTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(PaySettTradeRelaTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_AC_TRADE_SETT_RELA A ");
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
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TRADE_SETT_RELA A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 查询条件：占位符按条件名顺序追加，未列出的条件名不加条件
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		// Names match case-insensitively, and an unknown name adds no text and no placeholder; for
		// example ["c_iden_rela", "X"] gives just A.C_IDEN_RELA = ? with one value to bind.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equalsIgnoreCase("C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA = ? AND ");
			} else if (fieldedName.equalsIgnoreCase("ARRAY_C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
