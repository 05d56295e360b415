/*
 * Builds SQL over the balance table T_F_BM_BAL. where() turns condition names into a WHERE clause
 * with ? placeholders, which both the list query and the count query use. The insert, update,
 * delete and select builders return null.
 */
package com.brabelor.fina.report.bal.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 余额表的SQL构建器：余额表（T_F_BM_BAL）按组合、日期查询。
 */
public class BalSqlBuilder implements SQLBuilder {

	private static final String TABLE = "T_F_BM_BAL";

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return " SELECT A.* FROM " + TABLE + " A" + where(paraNameList) + " ORDER BY A.C_KM_CODE ";
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return " SELECT COUNT(*) AS CNT FROM " + TABLE + " A" + where(paraNameList);
	}

	private static String where(List<String> paraNameList) {
		// Placeholders appear in paraNameList order, so values must be bound in that order. Names
		// other than the three below add nothing, and an empty list gives an empty string with no
		// WHERE. For example, [C_PORT_CODE, D_BAL] gives " WHERE A.C_PORT_CODE = ? AND A.D_BAL =
		// to_date(?, 'yyyy-MM-dd')".
		StringBuilder buf = new StringBuilder();
		for (String name : paraNameList) {
			if ("C_PORT_CODE".equalsIgnoreCase(name)) {
				buf.append(buf.length() == 0 ? " WHERE " : " AND ").append("A.C_PORT_CODE = ?");
			} else if ("D_BAL".equalsIgnoreCase(name)) {
				buf.append(buf.length() == 0 ? " WHERE " : " AND ").append("A.D_BAL = to_date(?, 'yyyy-MM-dd')");
			} else if ("C_KM_CODE".equalsIgnoreCase(name)) {
				// LIKE uses the bound value as the pattern, so any wildcard must be part of that
				// value.
				buf.append(buf.length() == 0 ? " WHERE " : " AND ").append("A.C_KM_CODE LIKE ?");
			}
		}
		return buf.toString();
	}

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
		return TABLE;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// "id" maps to C_IDEN and any other name is upper-cased, for example c_Km_Code to
		// C_KM_CODE. A null name throws NullPointerException.
		return "id".equals(propertyName) ? "C_IDEN" : propertyName.toUpperCase();
	}
}
