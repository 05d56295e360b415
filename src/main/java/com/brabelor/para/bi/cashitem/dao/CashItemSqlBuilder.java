/*
 * Supplies SQL for the cash items in T_P_AB_CASH_ITEM: the condition query and its count, built
 * through setWhereSql and columnOf with CashItemColumnName, plus tree-view queries that join the
 * per-portfolio mappings in T_P_AB_CASH_ITEM_RELA. Results sort by N_ORDER, then C_CASH_ITEM_CODE,
 * so items with equal order come out in code order. The mapping queries return the item columns
 * plus C_CA_CODE, C_MKT_CODE and C_DV_APP_SCOPE, which CashItemAdmin reads by name.
 */
package com.brabelor.para.bi.cashitem.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class CashItemSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CashItemTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// An unknown property throws IllegalArgumentException here, whereas columnOf falls back to
		// the name itself.
		return dbNameResolver.getColumnName(CashItemColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashItemTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashItemTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_AB_CASH_ITEM A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		buf.append(" ORDER BY A.N_ORDER, A.C_CASH_ITEM_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_CASH_ITEM A ");
			setWhereSql(paraBuf, paraNameList);
			if (paraBuf.length() > 0) {
				buf.append(" WHERE ").append(paraBuf);
			}
			return buf.toString();
		} finally {
			// paraBuf is cleared only after its text has been copied into buf, so the returned SQL
			// keeps the conditions.
			StringUtil.clearStringBuffer(paraBuf);
		}
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * the values in); the audit search type at the end of the list binds nothing.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// E.g. [ARRAY_C_CASH_ITEM_CODE, n_ORDER_BEGIN] gives A.C_CASH_ITEM_CODE IN (SELECT * FROM
		// TABLE(?)) AND A.N_ORDER >= ?, with n_ORDER resolved through the enum and
		// C_CASH_ITEM_CODE through upper-casing.
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			if (name.startsWith("ARRAY_")) {
				buf.append(" A.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_END".length())))
						.append(" <= ? AND ");
			} else {
				buf.append(" A.").append(columnOf(name)).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * Column of a condition name: the mapped column of a property name, else the name itself in
	 * upper case (conditions are mostly given by column name).
	 */
	private String columnOf(String name) {
		try {
			String column = CashItemColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Only names made of letters, digits and underscores may reach the SQL text; e.g.
		// c_cash_item_code is not a constant, but it passes this check and becomes
		// C_CASH_ITEM_CODE.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * 组合在某适用范围下映射的现金类别（带映射的现金账户、市场、适用范围），及这些类别的上级类别
	 * （映射信息为空），供组成树形结构。参数：组合代码、汇总类型（C_DV_SUM_TYPE）、适用范围、组合代码、适用范围
	 */
	public String getTreeViewListByPortCodeSql() {
		return getTreeViewListByPortCodeSql(true);
	}

	/**
	 * byAppScope 为 true 时同 getTreeViewListByPortCodeSql()；为 false 时不按适用范围筛选：汇总类型下的
	 * 所有现金类别（含上级类别），带组合的映射信息（没有映射的为空）。参数：组合代码、汇总类型（C_DV_SUM_TYPE）
	 */
	public String getTreeViewListByPortCodeSql(boolean byAppScope) {
		StringBuffer buf = new StringBuffer();
		// Two placeholders: the port code in the join condition, then the sum type. Keeping the
		// port in ON rather than WHERE lets unmapped items stay in the result with NULL mapping
		// columns.
		if (!byAppScope) {
			buf.append(" SELECT I.*, R.C_CA_CODE, R.C_MKT_CODE, R.C_DV_APP_SCOPE FROM T_P_AB_CASH_ITEM I ");
			buf.append(" LEFT JOIN T_P_AB_CASH_ITEM_RELA R ON R.C_CASH_ITEM_CODE = I.C_CASH_ITEM_CODE AND R.C_PORT_CODE = ? ");
			buf.append(" WHERE I.C_DV_SUM_TYPE = ? ORDER BY I.N_ORDER, I.C_CASH_ITEM_CODE ");
			return buf.toString();
		}
		buf.append(" SELECT I.*, R.C_CA_CODE, R.C_MKT_CODE, R.C_DV_APP_SCOPE FROM T_P_AB_CASH_ITEM I ");
		// Five placeholders, in this order: port, sum type and scope for the mapped items, then
		// port and scope again for the parent subquery.
		buf.append(" JOIN T_P_AB_CASH_ITEM_RELA R ON R.C_CASH_ITEM_CODE = I.C_CASH_ITEM_CODE AND R.C_PORT_CODE = ? ");
		buf.append(" WHERE I.C_DV_SUM_TYPE = ? AND R.C_DV_APP_SCOPE = ? ");
		buf.append(" UNION ALL ");
		// Adds the direct parents (C_CASH_ITEM_P) of items mapped for that port and scope, with
		// NULL mapping columns. The subquery does not filter on sum type, and grandparents are not
		// added. UNION ALL keeps duplicates, so a parent that is itself mapped appears twice.
		buf.append(" SELECT P.*, NULL AS C_CA_CODE, NULL AS C_MKT_CODE, NULL AS C_DV_APP_SCOPE FROM T_P_AB_CASH_ITEM P ");
		buf.append(" WHERE P.C_CASH_ITEM_CODE IN (SELECT I2.C_CASH_ITEM_P FROM T_P_AB_CASH_ITEM I2 ");
		buf.append("   JOIN T_P_AB_CASH_ITEM_RELA R2 ON R2.C_CASH_ITEM_CODE = I2.C_CASH_ITEM_CODE ");
		buf.append("   WHERE R2.C_PORT_CODE = ? AND R2.C_DV_APP_SCOPE = ?) ");
		// The names are unqualified because this ORDER BY applies to the whole union.
		buf.append(" ORDER BY N_ORDER, C_CASH_ITEM_CODE ");
		return buf.toString();
	}

	/**
	 * 所有现金类别，带组合的映射（现金账户、市场、适用范围）；参数：组合代码
	 */
	public String getCashItemByPortCodeSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT I.*, R.C_CA_CODE, R.C_MKT_CODE, R.C_DV_APP_SCOPE FROM T_P_AB_CASH_ITEM I ");
		// One placeholder, the port code. There is no sum-type filter, so every item appears, once
		// per mapping, or once with NULLs where it has none.
		buf.append(" LEFT JOIN T_P_AB_CASH_ITEM_RELA R ON R.C_CASH_ITEM_CODE = I.C_CASH_ITEM_CODE AND R.C_PORT_CODE = ? ");
		buf.append(" ORDER BY I.N_ORDER, I.C_CASH_ITEM_CODE ");
		return buf.toString();
	}
}
