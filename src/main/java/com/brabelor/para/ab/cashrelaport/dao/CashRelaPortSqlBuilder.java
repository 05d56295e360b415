/*
 * Builds the SQL for the cash item to portfolio mapping table T_P_AB_CASH_ITEM_RELA. The
 * SQLBuilder methods resolve its table and recycle table through CashRelaPortTableName and its
 * columns through CashRelaPortColumnName. Condition queries turn condition names into placeholders
 * with setWhereSql and columnOf. Two fixed queries join the mapping with the cash item table
 * T_P_AB_CASH_ITEM for one portfolio.
 */
package com.brabelor.para.ab.cashrelaport.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class CashRelaPortSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(CashRelaPortTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf is case-sensitive and throws IllegalArgumentException for a name not among the
		// CashRelaPortColumnName constants.
		return dbNameResolver.getColumnName(CashRelaPortColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashRelaPortTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashRelaPortTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_AB_CASH_ITEM_RELA A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		// Rows come grouped by portfolio, then in mapping order.
		buf.append(" ORDER BY A.C_PORT_CODE, A.N_ORDER ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_CASH_ITEM_RELA A ");
			setWhereSql(paraBuf, paraNameList);
			if (paraBuf.length() > 0) {
				buf.append(" WHERE ").append(paraBuf);
			}
			return buf.toString();
		} finally {
			StringUtil.clearStringBuffer(paraBuf);
		}
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * the values in); the audit search type at the end of the list binds nothing.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// When the list ends with the search type, that last name is skipped: [C_PORT_CODE, search
		// type] writes the single condition A.C_PORT_CODE = ?.
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			if (name.startsWith("ARRAY_")) {
				// For example, "ARRAY_C_CASH_ITEM_CODE" becomes " A.C_CASH_ITEM_CODE IN (SELECT *
				// FROM TABLE(?))", with the whole collection bound to one placeholder.
				buf.append(" A.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END")) {
				// _BEGIN and _END give the lower and upper bound of an inclusive range on the same
				// column, as in N_ORDER_BEGIN and N_ORDER_END.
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
			// A constant mapped to "" falls through to the upper-cased name, the same as a name
			// that is not a constant.
			String column = CashRelaPortColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Only letters, digits and underscores are accepted, since the name is written into the
		// SQL text.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * 所有现金类别及组合的映射（未设置映射的类别只有类别信息）；参数：组合代码
	 */
	public String getQueryByDefaultSql() {
		StringBuffer buf = new StringBuffer();
		// Items without a mapping for the portfolio get a one-space C_IDEN and check state 0
		// instead of null.
		buf.append(" SELECT NVL(B.C_IDEN, ' ') AS C_IDEN, B.C_PORT_CODE, I.C_CASH_ITEM_CODE, ");
		buf.append(" I.C_CASH_ITEM_NAME, I.C_CASH_ITEM_P, I.N_ORDER, B.C_MKT_CODE, B.C_CA_CODE, B.C_DV_APP_SCOPE, ");
		buf.append(" NVL(B.N_CHECK_STATE, 0) AS N_CHECK_STATE, B.C_UPDATE_BY, B.C_UPDATE_TIME, B.C_CHECK_BY, B.C_CHECK_TIME ");
		buf.append(" FROM T_P_AB_CASH_ITEM I ");
		buf.append(" LEFT JOIN T_P_AB_CASH_ITEM_RELA B ON I.C_CASH_ITEM_CODE = B.C_CASH_ITEM_CODE ");
		// The portfolio filter sits in the ON clause so that unmapped items still appear; in WHERE
		// it would drop them.
		buf.append("   AND B.C_PORT_CODE = ? ");
		// Ordered by the item's own order; the mapping's N_ORDER plays no part here.
		buf.append(" ORDER BY I.N_ORDER, I.C_CASH_ITEM_CODE ");
		return buf.toString();
	}

	/**
	 * 组合已设置的现金类别映射；参数：组合代码
	 */
	public String getQueryByEditSql() {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT A.*, I.C_CASH_ITEM_NAME, I.C_CASH_ITEM_P FROM T_P_AB_CASH_ITEM_RELA A ");
		// The LEFT JOIN keeps mappings whose item code has no T_P_AB_CASH_ITEM row, giving them a
		// null name and parent.
		buf.append(" LEFT JOIN T_P_AB_CASH_ITEM I ON A.C_CASH_ITEM_CODE = I.C_CASH_ITEM_CODE ");
		buf.append(" WHERE A.C_PORT_CODE = ? ORDER BY A.N_ORDER, A.C_CASH_ITEM_CODE ");
		return buf.toString();
	}
}
