package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

/**
 * Query conditions on T_P_SV_SEC_BASE (alias a) shared by the security SQL builders: one
 * placeholder per condition name, in the order of the names (the order the DAO binds the values
 * in). ARRAY_ names bind an array, names ending in _BEGIN/_END that are not columns themselves
 * bound the column before the suffix; the audit search type at the end of the list binds nothing.
 */
public class SecBaseCondition {

	public void setWhereSql(StringBuffer buf, List<String> paraNameList) throws Exception {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// [C_SEC_CODE, SearchAll] yields one placeholder; the search type last in the list is
		// skipped.
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			// The \d* suffix also skips D_BEGIN1 or D_END12; isColumn is tested first so a real
			// column of that form stays a condition.
			if ("QUERY_SOURCE".equals(name) || (!isColumn(name) && name.matches("D_(BEGIN|END)\\d*"))) {
				// the query source and the trade-date window (D_BEGIN1/D_END1) are no column
				// conditions: the pending-audit SQL binds the window after the conditions
				continue;
			}
			if (name.startsWith("ARRAY_")) {
				buf.append(" a.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (!isColumn(name) && name.toUpperCase().endsWith("_BEGIN")) {
				buf.append(" a.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (!isColumn(name) && name.toUpperCase().endsWith("_END")) {
				buf.append(" a.").append(columnOf(name.substring(0, name.length() - "_END".length())))
						.append(" <= ? AND ");
			} else {
				buf.append(" a.").append(columnOf(name)).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
		}
	}

	/**
	 * Column of a condition name: the mapped column of a SecBase property name, else the name
	 * itself in upper case.
	 */
	private String columnOf(String name) {
		try {
			// Property names map to their column; c_ORG_NAME maps to "" and falls back to
			// C_ORG_NAME.
			String column = SecBaseColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// The name goes into SQL as text, so only letters, digits and underscores are accepted.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * Whether the name (property or column spelling) is a column of T_P_SV_SEC_BASE.
	 */
	private boolean isColumn(String name) {
		for (SecBaseColumnName column : SecBaseColumnName.values()) {
			// Matches the constant name exactly or the column ignoring case; the first match
			// decides, and a "" mapping counts as no column.
			if (column.name().equals(name) || column.toString().equalsIgnoreCase(name)) {
				return column.toString().length() > 0;
			}
		}
		return false;
	}
}
