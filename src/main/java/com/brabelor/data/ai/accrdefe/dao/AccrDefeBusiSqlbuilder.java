/*
 * Builds the SQL for the business table T_D_AI_ACCR_DEFE: the generic list and count queries, a
 * query for accounting that also rewrites the caller's parameter list, and fixed statements that
 * delete by relation id, read checked rows, and retag or delete rows of item RCJT_YTDT. Conditions
 * come from the parameter names, matched case-sensitively, and follow the clause
 * SqlUtil.getCheckStateClause returns for the list. Table and column lookups go through
 * DBNameResolver.
 */
package com.brabelor.data.ai.accrdefe.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;
import com.brabelor.dayf.act.consts.TradeMarksConsts;

import java.util.ArrayList;
import java.util.List;

/**
 * 预提待摊业务（T_D_AI_ACCR_DEFE）SQL构造器
 */
public class AccrDefeBusiSqlbuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(AccrDefeBusiTableName.accrdefebusi);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Enum.valueOf throws IllegalArgumentException for a property name that has no
		// AccrDefeBusiColumnName constant.
		return dbNameResolver.getColumnName(AccrDefeBusiColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(AccrDefeBusiTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(AccrDefeBusiTableName.accrdefebusi);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_D_AI_ACCR_DEFE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_PORT_CODE, A.D_BEGIN DESC ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM T_D_AI_ACCR_DEFE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * 核算用的预提待摊业务查询：在核算日期（ACTDATE，yyyy-MM-dd）已开始、且未过终止日期（无终止日期时取结束日期）的业务。
	 * 条件名列表换为占位符的实际顺序（ACTDATE 出现两次），审核状态的查询类型拼为条件后从列表中去掉。
	 */
	public String getQueryView(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		List<String> newParaList = new ArrayList<String>();
		paraBuf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Only the six names below add a condition, and each copies its name into newParaList once
		// per placeholder. Example: [ACTDATE, C_PORT_CODE, SearchAll] ends as [ACTDATE, ACTDATE,
		// C_PORT_CODE].
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_PORT_CODE")) {
				paraBuf.append(" A.C_PORT_CODE = ? AND ");
				newParaList.add(fieldedName);
			} else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				paraBuf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
				newParaList.add(fieldedName);
			} else if (fieldedName.equals("ACTDATE")) {
				// A business matches when it began on or before the date and its final date is on
				// or after it; when the final date is null, its end date is used instead. Both
				// placeholders take the ACTDATE value.
				paraBuf.append(" A.D_BEGIN <= TO_DATE(?, 'yyyy-MM-dd') AND NVL(A.D_FINAL, A.D_END) >= TO_DATE(?, 'yyyy-MM-dd') AND ");
				newParaList.add(fieldedName);
				newParaList.add(fieldedName);
			} else if (fieldedName.equals("C_DV_FINAL")) {
				paraBuf.append(" A.C_DV_FINAL = ? AND ");
				newParaList.add(fieldedName);
			} else if (fieldedName.equals("C_DVA_ITEM_CODE")) {
				paraBuf.append(" A.C_DVA_ITEM_CODE = ? AND ");
				newParaList.add(fieldedName);
			} else if (fieldedName.equals("C_IDEN_RELA")) {
				paraBuf.append(" A.C_IDEN_RELA = ? AND ");
				newParaList.add(fieldedName);
			}
		}
		if (paraBuf.length() > 0) {
			StringUtil.delLastSplitMark(paraBuf, " AND ");
		}
		buf.append(" SELECT A.* FROM T_D_AI_ACCR_DEFE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_PORT_CODE, A.D_BEGIN, A.C_IDEN ");
		// The caller's list is replaced in place, so after this call it holds the names in
		// placeholder order and every unmatched name is gone.
		paraNameList.clear();
		paraNameList.addAll(newParaList);
		return buf.toString();
	}

	/**
	 * 按关联标识删除业务：绑定关联标识
	 */
	public String deleteByRelaIdSql() {
		return " DELETE FROM T_D_AI_ACCR_DEFE WHERE C_IDEN_RELA = ? ";
	}

	/**
	 * 试算数据：已审核的业务
	 */
	public String dataDetailSql() {
		// N_CHECK_STATE = 1 is fixed in the text and nothing is bound.
		return " SELECT A.* FROM T_D_AI_ACCR_DEFE A WHERE A.N_CHECK_STATE = 1 ORDER BY A.C_PORT_CODE, A.D_BEGIN, A.C_IDEN ";
	}

	/**
	 * 变更自动产生的预提待摊（RCJT_YTDT）的核算类型：依次绑定组合代码、核算日期（yyyy-MM-dd）、新的核算类型；
	 * 只变更该组合在核算日期已开始的业务
	 */
	public String changDvaItem() {
		StringBuffer buf = new StringBuffer();
		buf.append(" UPDATE T_D_AI_ACCR_DEFE SET C_DVA_ITEM_CODE = ");
		// Rows of another portfolio, or rows starting after the date, take the ELSE branch and
		// keep their current code. So only the RCJT_YTDT rows picked by the WHERE that belong to
		// the bound portfolio and start by the date change.
		buf.append(" CASE WHEN C_PORT_CODE = ? AND D_BEGIN <= TO_DATE(?, 'yyyy-MM-dd') THEN ? ELSE C_DVA_ITEM_CODE END ");
		buf.append(" WHERE C_DVA_ITEM_CODE = '").append(TradeMarksConsts.RCJT_YTDT).append("' ");
		return buf.toString();
	}

	/**
	 * 删除组合在核算日期自动产生（RCJT_YTDT）的业务：依次绑定组合代码、核算日期
	 */
	public String deleteHisAutoData() {
		StringBuffer buf = new StringBuffer();
		// D_BEGIN is compared with the bound value as is, without TO_DATE, so the second parameter
		// must already be of a type the column can compare with.
		buf.append(" DELETE FROM T_D_AI_ACCR_DEFE WHERE C_PORT_CODE = ? AND D_BEGIN = ? ");
		buf.append(" AND C_DVA_ITEM_CODE = '").append(TradeMarksConsts.RCJT_YTDT).append("' ");
		return buf.toString();
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// Unlike getQueryView, this leaves paraNameList untouched. D_BEGIN and D_END both bound
		// the column D_BEGIN, from below and from above, so the pair selects businesses that start
		// within the range, whatever their end date.
		for (String fieldedName : paraNameList) {
			if (fieldedName.equals("C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_DVA_ITEM_CODE")) {
				buf.append(" A.C_DVA_ITEM_CODE = ? AND ");
			} else if (fieldedName.equals("C_DV_FINAL")) {
				buf.append(" A.C_DV_FINAL = ? AND ");
			} else if (fieldedName.equals("C_IDEN_RELA")) {
				buf.append(" A.C_IDEN_RELA = ? AND ");
			} else if (fieldedName.equals("D_BEGIN")) {
				buf.append(" A.D_BEGIN >= TO_DATE(?, 'yyyy-MM-dd') AND ");
			} else if (fieldedName.equals("D_END")) {
				buf.append(" A.D_BEGIN <= TO_DATE(?, 'yyyy-MM-dd') AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}
}
