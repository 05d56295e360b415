/*
 * Builds SQL text over T_P_BI_HDAY_SUB under alias A. getQueryConditionSql and its count share
 * setWhereSql, which turns each condition name into an equality, range or IN predicate. The
 * holiday queries use getHdayWhereSql instead, where every name is an equality, date columns are
 * compared through TO_DATE against yyyy-MM-dd strings, and N_CHECK_STATE = 1 can be required. Both
 * where-builders resolve columns with columnOf through HdayColumnName, falling back to the
 * upper-cased name. Every value is left as a ? for the caller to bind in list order.
 */
package com.brabelor.para.bi.hday.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class HdaySqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(HdayTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// An unknown property throws IllegalArgumentException here; only columnOf falls back to
		// the name.
		return dbNameResolver.getColumnName(HdayColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		// HdayTableName.recycle names the same table as userInfo.
		return dbNameResolver.getTableName(HdayTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(HdayTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_BI_HDAY_SUB A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		// The count variant below has no ORDER BY; both share the WHERE text.
		buf.append(" ORDER BY A.C_HDAY_CODE, A.D_HDAY ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_BI_HDAY_SUB A ");
			setWhereSql(paraBuf, paraNameList);
			if (paraBuf.length() > 0) {
				buf.append(" WHERE ").append(paraBuf);
			}
			return buf.toString();
		} finally {
			// The result was built from buf before this runs, so clearing paraBuf leaves it
			// unchanged.
			StringUtil.clearStringBuffer(paraBuf);
		}
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * the values in); the audit search type at the end of the list binds nothing.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		// With the search-type entry present, its last name is skipped, so names and bound values
		// must line up without it.
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			// ARRAY_ is case-sensitive and tested first: ARRAY_c_HDAY_CODE gives A.C_HDAY_CODE IN
			// (SELECT * FROM TABLE(?)), bound to one collection.
			if (name.startsWith("ARRAY_")) {
				buf.append(" A.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN")) {
				// d_HDAY_begin becomes d_HDAY, which maps to D_HDAY and gives A.D_HDAY >= ?; any
				// name ending in _BEGIN, in any case, becomes a lower bound.
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END")) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_END".length())))
						.append(" <= ? AND ");
			} else {
				// Plain names become equalities: c_HDAY_CODE gives A.C_HDAY_CODE = ?.
				buf.append(" A.").append(columnOf(name)).append(" = ? AND ");
			}
		}
		// Each predicate ends in " AND ", which StringUtil.delLastSplitMark is given; nothing is
		// trimmed when no predicate was added.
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
			// Only a non-empty mapping is returned, and an enum hit skips the pattern check.
			String column = HdayColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Fallback names may contain only letters, digits and underscores; anything else throws
		// before reaching the SQL text.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * 节假日群的所有年份；参数：节假日群代码
	 */
	public String getAllYear() {
		// DISTINCT lists each N_YEAR once, in ascending order.
		return " SELECT DISTINCT A.N_YEAR FROM T_P_BI_HDAY_SUB A WHERE A.C_HDAY_CODE = ? ORDER BY A.N_YEAR ";
	}

	/**
	 * 符合条件的节假日日期；条件值按 paraNameList 的顺序以字符串绑定
	 */
	public String getAllHoiday(List<String> paraNameList) {
		// Unlike getQueryConditionSql, no entry is set aside for a search type: every name gets a
		// placeholder, and an empty list gives no WHERE at all.
		return " SELECT A.D_HDAY FROM T_P_BI_HDAY_SUB A " + getHdayWhereSql(paraNameList, false)
				+ " ORDER BY A.D_HDAY ";
	}

	/**
	 * 符合条件的已审核节假日日期
	 */
	public String getAllCheckedHoiday(List<String> paraNameList) {
		// With checked set, even an empty list yields WHERE A.N_CHECK_STATE = 1.
		return " SELECT A.D_HDAY FROM T_P_BI_HDAY_SUB A " + getHdayWhereSql(paraNameList, true)
				+ " ORDER BY A.D_HDAY ";
	}

	/**
	 * 符合条件的节假日记录数
	 */
	public String getHoidayCount(List<String> paraNameList) {
		// Shares getHdayWhereSql with getAllHoiday, so it binds the same values in the same order.
		return " SELECT COUNT(*) AS CNT FROM T_P_BI_HDAY_SUB A " + getHdayWhereSql(paraNameList, false);
	}

	/**
	 * 节假日群下指定日期（数组参数，yyyy-MM-dd）的节假日；参数：节假日群代码、日期数组
	 */
	public String getHdayByPrimaryKey() {
		// Takes two placeholders: the group code, then a collection of date strings unnested by
		// TABLE(). TO_CHAR renders D_HDAY in the same yyyy-MM-dd text, so the strings compare
		// exactly.
		return " SELECT A.C_HDAY_CODE, A.D_HDAY FROM T_P_BI_HDAY_SUB A WHERE A.C_HDAY_CODE = ? "
				+ " AND TO_CHAR(A.D_HDAY, 'yyyy-MM-dd') IN (SELECT * FROM TABLE(?)) ";
	}

	/**
	 * 每个条件名一个占位符（值为字符串）：日期列按 yyyy-MM-dd 比较
	 */
	private String getHdayWhereSql(List<String> paraNameList, boolean checked) {
		StringBuffer buf = new StringBuffer();
		if (checked) {
			buf.append(" A.N_CHECK_STATE = 1 AND ");
		}
		for (String name : paraNameList) {
			String column = columnOf(name);
			// The D_ test is on the resolved column: d_HDAY and D_HDAY both become D_HDAY, so
			// ["c_HDAY_CODE", "d_HDAY"] gives A.C_HDAY_CODE = ? AND A.D_HDAY = TO_DATE(?,
			// 'yyyy-MM-dd').
			if (column.startsWith("D_")) {
				buf.append(" A.").append(column).append(" = TO_DATE(?, 'yyyy-MM-dd') AND ");
			} else {
				buf.append(" A.").append(column).append(" = ? AND ");
			}
		}
		if (buf.length() > 0) {
			StringUtil.delLastSplitMark(buf, " AND ");
			// WHERE is inserted only after the trailing AND is cut, so an empty, unchecked list
			// returns "" and the caller's text continues straight after the FROM clause.
			buf.insert(0, " WHERE ");
		}
		return buf.toString();
	}
}
