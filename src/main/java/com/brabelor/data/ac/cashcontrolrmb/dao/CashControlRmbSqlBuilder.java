/*
 * Supplies SQL and names for the RMB cash tracking table. The table, recycle table and column
 * names come through the DBNameResolver, while three fixed parameterized statements name
 * T_D_AI_TC_RMB directly. The generic build and condition methods return null.
 */
package com.brabelor.data.ac.cashcontrolrmb.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class CashControlRmbSqlBuilder implements SQLBuilder{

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
		return dbNameResolver.getTableName(CashControlRmbTableName.userInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		return dbNameResolver.getColumnName(CashControlRmbColumnName.valueOf(name));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getTableName(CashControlRmbTableName.recycle);
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		// Uses the main table's name rather than a separate sequence name.
		return dbNameResolver.getTableName(CashControlRmbTableName.userInfo);
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)
			throws Exception {
		return null;
	}

	public String getDeleteSql() {
		// Binds four values in order: portfolio code, D_DATE, D_T_DATE and report type. The
		// leading spaces keep the appended pieces from running together.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" DELETE FROM T_D_AI_TC_RMB A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_DATE = ? ");
		buffer.append(" AND A.D_T_DATE = ? ");
		buffer.append(" AND A.C_REPORT_TYPE = ?");

		return buffer.toString();
	}

	public String getQuerySql() {
		// Takes five values: portfolio code, a D_DATE range with both ends included, D_T_DATE and
		// report type. Rows come back sorted by D_DATE.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT * FROM T_D_AI_TC_RMB A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_DATE >= ?");
		buffer.append(" AND A.D_DATE <= ?");
		buffer.append(" AND A.D_T_DATE = ?");
		buffer.append(" AND A.C_REPORT_TYPE = ?");
		buffer.append(" ORDER BY A.D_DATE");

		return buffer.toString();
	}
	
	public String getDataByPortSQL() {
		// Uses the same filter as the delete statement, so it selects exactly the rows
		// getDeleteSql would remove.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT * FROM T_D_AI_TC_RMB A ");
		buffer.append(" WHERE A.C_PORT_CODE = ? ");
		buffer.append(" AND A.D_DATE = ?");
		buffer.append(" AND A.D_T_DATE = ?");
		buffer.append(" AND A.C_REPORT_TYPE = ? ");

		return buffer.toString();
	}
}
