/*
 * Builds the SQL text for VAT offset-adjustment records. Table names come from the
 * VatOffsetAdjustTableName enum through the resolver. The row query and the count query share one
 * WHERE clause built from a list of parameter names. Each recognised name adds a predicate with
 * one placeholder, so callers must bind values in the same order as the names in the list.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class VatOffsetAdjustSqlBuilder implements SQLBuilder {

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

		return dbNameResolver.getTableName(VatOffsetAdjustTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {

		return dbNameResolver.getColumnName(VatOffsetAdjustColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {

		return dbNameResolver.getTableName(VatOffsetAdjustTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {

		return dbNameResolver.getTableName(VatOffsetAdjustTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer sqlBuilder = new StringBuffer();
		// The filter is built first, because its length decides whether a WHERE keyword is added
		// at all.
		setWhereSql(sqlBuilder, paraNameList);

		// Port and security names come from left joins, so a record with no matching port or
		// security is still returned, with a null name.
		buf.append(" SELECT A.*,B.C_PORT_NAME_ST as C_PORT_NAME,C.C_SEC_NAME as C_SEC_NAME FROM T_R_FR_VAT_OA A  ");
		buf.append(" LEFT JOIN T_P_AB_PORT B ON A.C_PORT_CODE = B.C_PORT_CODE ");
		buf.append(" LEFT JOIN T_P_SV_SEC_BASE C ON A.C_SEC_CODE = C.C_SEC_CODE ");

		if (sqlBuilder.length() > 0) {
			buf.append(" WHERE ").append(sqlBuilder);
		}

		buf.append(" ORDER BY A.C_PORT_CODE, A.D_ADJUST_DATE, A.C_SEC_CODE, A.C_IDEN ");
		retSql = buf.toString();

		return retSql;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer sqlBuilder = new StringBuffer();

		setWhereSql(sqlBuilder, paraNameList);
		// The count has no joins but uses the same filter on alias A, so it counts the same
		// records the row query returns.
		buf.append("  SELECT count(*)  FROM T_R_FR_VAT_OA A  ");
		if (sqlBuilder.length() > 0) {
			buf.append(" WHERE ").append(sqlBuilder);
		}
		retSql = buf.toString();

		return retSql;
	}

	private void setWhereSql(StringBuffer sqlBuilder, List<String> paraNameList) {

		// The check-state condition from SqlUtil goes first, built for alias "a", ahead of the
		// field predicates.
		sqlBuilder.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		// Names are matched case-insensitively, and names that are not recognised add nothing. For
		// example, ["C_PORT_CODE","D_BEGIN"] yields "a.C_PORT_CODE = ? AND a.D_ADJUST_DATE >=
		// to_date(?,'yyyy-MM-dd') AND", and the trailing AND is removed afterwards. The ARRAY_
		// names each bind one collection, which TABLE(?) expands into rows.
		for (String fieldName : paraNameList) {
			if (fieldName.equalsIgnoreCase("C_PORT_CODE")) {
				sqlBuilder.append(" a.C_PORT_CODE = ?  AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
				sqlBuilder.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("C_TAX_WAY")) {
				sqlBuilder.append(" a.C_TAX_WAY = ?  AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_TAX_WAY")) {
				sqlBuilder.append(" a.C_TAX_WAY IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldName.equalsIgnoreCase("D_ADJUST_DATE")) {
				// Date parameters are bound as strings in yyyy-MM-dd form and converted in SQL.
				sqlBuilder.append(" a.D_ADJUST_DATE = to_date(?,'yyyy-MM-dd') AND ");
			} else if (fieldName.equalsIgnoreCase("D_BEGIN")) {
				sqlBuilder.append(" a.D_ADJUST_DATE >= to_date(?,'yyyy-MM-dd')  AND ");
			} else if (fieldName.equalsIgnoreCase("D_END")) {
				sqlBuilder.append(" a.D_ADJUST_DATE <= to_date(?,'yyyy-MM-dd')  AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_C_SEC_VAR_CODE")) {
				sqlBuilder.append(" a.C_SEC_VAR_CODE IN (SELECT * FROM TABLE(?))  AND ");
			} else if (fieldName.equalsIgnoreCase("C_SEC_CODE")) {
				sqlBuilder.append(" a.C_SEC_CODE = ? AND ");
			} else if (fieldName.equalsIgnoreCase("ARRAY_C_SEC_CODE")) {
				sqlBuilder.append(" a.C_SEC_CODE IN (SELECT * FROM TABLE(?))  AND ");
			}
		}

		// The trailing " AND " is stripped only when something was appended. An empty buffer
		// leaves the query without a WHERE clause.
		if (sqlBuilder.length() > 0) {
			StringUtil.delLastSplitMark(sqlBuilder, " AND ");
		}
	}

}
