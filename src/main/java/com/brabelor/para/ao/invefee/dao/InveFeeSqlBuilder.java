/*
 * Supplies SQL for the operating-fee table and, for deletes by code, its parameter table. Name
 * lookups go through the DBNameResolver, while the fixed queries append InveFeeTableName and
 * InveParaTableName constants directly. The list and count queries share setWhereSql, which turns
 * condition names into placeholders in list order. The statements keyed by port and fee code take
 * those two, in that order, as their last placeholders, matching the binding in InveFeeDao.
 */
package com.brabelor.para.ao.invefee.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class InveFeeSqlBuilder implements SQLBuilder {

	@Override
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

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(InveFeeTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// valueOf needs an exact constant name, so a property without an InveFeeColumnName
		// constant throws IllegalArgumentException.
		return dbNameResolver.getColumnName(InveFeeColumnName.valueOf(propertyName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(InveFeeTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(InveFeeTableName.userInfo);
	}

	/**
	 * 通过查询条件来获取相应的sql语句
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		// WHERE is written only when setWhereSql produced text; otherwise every fee row is
		// selected.
		buf.append(" SELECT A.* FROM ").append(InveFeeTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		// Only the list query is ordered; the count query shares the same conditions without ORDER
		// BY.
		buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.C_IDEN ");
		return buf.toString();
	}

	/**
	 * 获取查询条件下记录个数的sql语句
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT COUNT(*) AS CNT FROM ").append(InveFeeTableName.userInfo).append(" A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * them): ARRAY_X binds a list, X_BEGIN / X_END bound a date column, any other name is an equal
	 * match on that column. The search type (SearchAll, SearchAudit, SearchUnAudit) adds the
	 * check-state clause and no placeholder.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) throws Exception {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		for (String name : paraNameList) {
			if (name.startsWith("Search")) {
				continue;
			}
			// Condition names become column names in the SQL text, so only letters, digits and
			// underscores are accepted.
			if (!name.matches("[A-Za-z0-9_]+")) {
				throw new Exception("查询条件名不合法：" + name);
			}
			String upper = name.toUpperCase();
			if (upper.startsWith("ARRAY_")) {
				buf.append(" A.").append(upper.substring(6)).append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_BEGIN") && upper.length() > 8) {
				buf.append(" A.").append(upper.substring(0, upper.length() - 6)).append(" >= ? AND ");
			} else if (upper.startsWith("D_") && upper.endsWith("_END") && upper.length() > 6) {
				buf.append(" A.").append(upper.substring(0, upper.length() - 4)).append(" <= ? AND ");
			} else {
				buf.append(" A.").append(upper).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * 组合已设置的运营费用算法代码
	 */
	public String getAlgoCodeByPortSql() {
		// DISTINCT with ORDER BY means getAlgoCodeByPort joins each algorithm code once, in sorted
		// order. Unaudited fees are included, since there is no check-state filter.
		return " SELECT DISTINCT C_ALGO_CODE FROM " + InveFeeTableName.userInfo + " WHERE C_PORT_CODE = ? ORDER BY C_ALGO_CODE ";
	}

	/**
	 * 按组合与费用代码更新审核状态
	 */
	public String getAuditByCodeSql() {
		// Placeholder order is state, checker, check time, port code, fee code; every fee row with
		// that port and fee code is updated.
		return " UPDATE " + InveFeeTableName.userInfo
				+ " SET N_CHECK_STATE = ?, C_CHECK_BY = ?, C_CHECK_TIME = ? WHERE C_PORT_CODE = ? AND C_FEE_CODE = ? ";
	}

	/**
	 * 按组合与费用代码删除参数
	 */
	public String getDeleteParaByCodeSql() {
		// The subquery finds fee IDs by port and fee code, so it has to run while those fee rows
		// still exist; InveFeeDao.deleteByCode runs it before getDeleteByCodeSql.
		return " DELETE FROM " + InveParaTableName.userInfo + " WHERE C_IDEN_RELA IN (SELECT C_IDEN FROM "
				+ InveFeeTableName.userInfo + " WHERE C_PORT_CODE = ? AND C_FEE_CODE = ?) ";
	}

	/**
	 * 按组合与费用代码删除运营费用
	 */
	public String getDeleteByCodeSql() {
		return " DELETE FROM " + InveFeeTableName.userInfo + " WHERE C_PORT_CODE = ? AND C_FEE_CODE = ? ";
	}

	/**
	 * 组合关联的已审核科目方案
	 */
	public String getKmPlanByPortSql() {
		// Reads a table by its fixed name rather than through the resolver, keeping only audited
		// rows of plan type AO_LEVEL.
		return " SELECT C_PLAN_CODE FROM T_E_EXEC_PLAN_RELA WHERE C_PORT_CODE = ? AND C_PLAN_TYPE = 'AO_LEVEL' AND N_CHECK_STATE = 1 ";
	}
}
