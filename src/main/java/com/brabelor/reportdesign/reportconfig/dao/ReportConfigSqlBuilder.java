/*
 * Supplies the SQL pieces the generic DAO asks for on the report config table. Table, log table,
 * sequence and column names come from the DBNameResolver via the enum constants, while the insert,
 * update, delete and select builders return null. The query SQL selects every column of
 * T_F_RC_REP_CONFIG, with a WHERE clause only when the parameter names include ARRAY_C_PORT_CODE,
 * and the count SQL wraps that same text.
 */
package com.brabelor.reportdesign.reportconfig.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class ReportConfigSqlBuilder implements SQLBuilder {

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
		return dbNameResolver.getTableName(ReportConfigTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		// valueOf needs the exact constant name, e.g. c_PORT_CODE; any other name throws
		// IllegalArgumentException.
		return dbNameResolver.getColumnName(ReportConfigColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogTableName(ReportConfigTableName.userInfo);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getSequenceName(ReportConfigTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {

		String querySql = " SELECT T.* FROM T_F_RC_REP_CONFIG T ";

		StringBuffer whereString = new StringBuffer();
		StringBuffer sqlBuffer = new StringBuffer();
		try {
			setWhereString(paraNameList, whereString);
			// With only unrecognised names whereString stays empty, so the unfiltered SELECT is
			// returned.
			if (whereString != null && whereString.length() > 0) {
				sqlBuffer.append(" WHERE").append(whereString.toString());
			}
			if (sqlBuffer.length() > 0) {
				querySql += sqlBuffer.toString();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Clearing is safe here because the text was already copied into sqlBuffer.
			StringUtil.clearStringBuffer(whereString);
		}
		return querySql;
	}

	/**
	 * Each matching name appends one IN clause, so a duplicate repeats the same filter and needs
	 * another bound array; the buffer ends in " AND ", which is why delLastSplitMark is called.
	 */
	private void setWhereString(List<String> paraNameList, StringBuffer whereString) {
		for (String paraName : paraNameList) {
			if (paraName != null && paraName.equals("ARRAY_C_PORT_CODE"))
			{
				whereString.append("  T.C_PORT_CODE IN (SELECT * FROM TABLE (?)) AND ");
			}
		}
		if (whereString.length() > 0) {
			StringUtil.delLastSplitMark(whereString, " AND ");
		}
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		// The count query embeds the full select as a subquery, so it takes the same parameters in
		// the same order.
		String countSql = "SELECT COUNT(*) FROM (";
		countSql += getQueryConditionSql(paraNameList) + ")";
		return countSql;
	}
}
