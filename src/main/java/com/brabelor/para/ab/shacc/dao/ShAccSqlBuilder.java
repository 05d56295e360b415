/*
 * Builds SQL for shareholder accounts in T_P_AB_SH_ACC. It covers the framework's condition and
 * count queries over the table alone, the same accounts joined to their port relations, and a
 * lookup by market. All condition text comes from one setWhereSql, which maps each name through
 * columnOf and then qualifies the column. A flag chooses whether the account table (S) or the
 * relation table (A) is meant in the joined form.
 */
package com.brabelor.para.ab.shacc.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class ShAccSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(ShAccTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// Only property spellings resolve: c_MKT_CODE maps to a column, while C_MKT_CODE makes
		// valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(ShAccColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ShAccTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(ShAccTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList);
		buf.append(" SELECT A.* FROM T_P_AB_SH_ACC A ");
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ");
		}
		buf.append(paraBuf);
		buf.append(" ORDER BY A.C_MKT_CODE, A.C_SH_ACC_CODE ");
		return buf.toString();
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer paraBuf = new StringBuffer();
		try {
			buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_SH_ACC A ");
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
		// The plain table form qualifies every column with A, the only alias there.
		setWhereSql(buf, paraNameList, false);
	}

	private String qualify(String column, boolean portRela) {
		// In the joined form only the account code and the market code belong to S, compared in
		// any letter case; every other column stays on A, the relation table. For example,
		// c_MKT_CODE maps to C_MKT_CODE and becomes S.C_MKT_CODE, while C_PORT_CODE becomes
		// A.C_PORT_CODE.
		boolean shAcc = portRela && ("C_SH_ACC_CODE".equalsIgnoreCase(column) || "C_MKT_CODE".equalsIgnoreCase(column));
		return (shAcc ? " S." : " A.") + column;
	}

	private void setWhereSql(StringBuffer buf, List<String> paraNameList, boolean portRela) {
		// The check-state clause always uses alias A, so in the joined form it filters relation
		// rows, not accounts.
		buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
		int size = SqlUtil.isSearchTypeValueExists(paraNameList) ? paraNameList.size() - 1 : paraNameList.size();
		for (int i = 0; i < size; i++) {
			String name = paraNameList.get(i);
			if (name.startsWith("ARRAY_")) {
				buf.append(qualify(columnOf(name.substring("ARRAY_".length())), portRela))
						.append(" IN (SELECT * FROM TABLE(?)) AND ");
			} else if (name.toUpperCase().endsWith("_BEGIN")) {
				// Example: d_OPEN_DATE_begin ends with _BEGIN in upper case, loses six characters
				// to become d_OPEN_DATE, and gives A.D_OPEN_DATE >= ?.
				buf.append(qualify(columnOf(name.substring(0, name.length() - "_BEGIN".length())), portRela))
						.append(" >= ? AND ");
			} else if (name.toUpperCase().endsWith("_END")) {
				buf.append(qualify(columnOf(name.substring(0, name.length() - "_END".length())), portRela))
						.append(" <= ? AND ");
			} else {
				buf.append(qualify(columnOf(name), portRela)).append(" = ? AND ");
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
			String column = ShAccColumnName.valueOf(name).toString();
			// startUseDate and endUseDate map to empty text, so they fall through and become
			// STARTUSEDATE and ENDUSEDATE.
			if (column.length() > 0) {
				return column;
			}
		} catch (IllegalArgumentException e) {
			// not a property name: the name is the column
		}
		// Names are concatenated into the SQL, so only letters, digits and underscores pass; an
		// empty name throws.
		if (!name.matches("[A-Za-z0-9_]+")) {
			throw new IllegalArgumentException("查询条件名无效：" + name);
		}
		return name.toUpperCase();
	}

	/**
	 * 与组合关联的股东账户；条件作用于关联表（别名 A），除 C_SH_ACC_CODE、C_MKT_CODE 外
	 */
	public String getPortRelaShAccSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT S.*, A.C_PORT_CODE FROM T_P_AB_SH_ACC S ");
		// This is an inner join with the relation type in its ON clause. Accounts with no
		// RELA_SH_ACC relation drop out, and an account related to several ports appears once per
		// port.
		buf.append(" JOIN T_P_AB_PORT_RELA A ON A.C_RELA_CODE = S.C_SH_ACC_CODE AND A.C_RELA_TYPE = 'RELA_SH_ACC' ");
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList, true);
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		buf.append(" ORDER BY A.C_PORT_CODE, S.C_MKT_CODE, S.C_SH_ACC_CODE ");
		return buf.toString();
	}

	public String getPortRelaShAccCountSql(List<String> paraNameList) {
		StringBuffer buf = new StringBuffer();
		buf.append(" SELECT COUNT(*) AS CNT FROM T_P_AB_SH_ACC S ");
		buf.append(" JOIN T_P_AB_PORT_RELA A ON A.C_RELA_CODE = S.C_SH_ACC_CODE AND A.C_RELA_TYPE = 'RELA_SH_ACC' ");
		StringBuffer paraBuf = new StringBuffer();
		setWhereSql(paraBuf, paraNameList, true);
		if (paraBuf.length() > 0) {
			buf.append(" WHERE ").append(paraBuf);
		}
		return buf.toString();
	}

	public String getShAccByMarketSql() {
		// Only rows with check state 1 are returned, and the market code is the one placeholder.
		return " SELECT A.* FROM T_P_AB_SH_ACC A WHERE A.N_CHECK_STATE = 1 AND A.C_MKT_CODE = ? ORDER BY A.C_SH_ACC_CODE ";
	}
}
