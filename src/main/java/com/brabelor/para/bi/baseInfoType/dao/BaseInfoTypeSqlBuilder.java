/*
 * Produces SQL for T_P_BI_BASEINFOTYPE. The condition query and its count share setWhereSql, which
 * turns each condition name into one placeholder and resolves the column through columnOf. A
 * BaseInfoTypeColumnName constant gives its mapped column, and any other valid name is taken as
 * the column in upper case. isProperty keeps constants such as d_BEGIN from being read as range
 * bounds.
 */
package com.brabelor.para.bi.baseInfoType.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class BaseInfoTypeSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(BaseInfoTypeTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf is case-sensitive: d_BEGIN resolves to D_BEGIN, while D_BEGIN throws
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(BaseInfoTypeColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(BaseInfoTypeTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(BaseInfoTypeTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_BI_BASEINFOTYPE A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		// An empty paraBuf appends nothing, so without conditions every row comes back ordered by
		// code.
		buf.append(paraBuf);
		buf.append(" ORDER BY A.C_BASEINFOTYPE_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_BI_BASEINFOTYPE A ");
			setWhereSql(paraBuf, paraNameList);
			if (paraBuf.length() > 0) {
				buf.append(" WHERE ").append(paraBuf);
			}
			return buf.toString();
		} finally {
			// paraBuf's text is already copied into buf, so clearing it here does not change the
			// returned SQL.
			StringUtil.clearStringBuffer(paraBuf);
		}
	}

	/**
	 * One placeholder per condition name, in the order of paraNameList (the order the DAO binds
	 * the values in); the audit search type at the end of the list binds nothing.
	 */
	private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			if (name.startsWith("ARRAY_")) {
				buf.append(" A.").append(columnOf(name.substring("ARRAY_".length())))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN") && !isProperty(name)) {
				buf.append(" A.").append(columnOf(name.substring(0, name.length() - "_BEGIN".length())))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END") && !isProperty(name)) {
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
			String column = BaseInfoTypeColumnName.valueOf(name).toString();
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Names reaching this point are spliced into the SQL text, so anything beyond letters,
		// digits and underscore is rejected.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * True for any constant, including those mapped to "", since only valueOf's exception is
	 * tested.
	 */
	private boolean isProperty(String name) {
		try {
			BaseInfoTypeColumnName.valueOf(name);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
