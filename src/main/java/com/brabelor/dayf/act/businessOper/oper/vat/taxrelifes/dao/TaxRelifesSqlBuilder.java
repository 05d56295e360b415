/*
 * Supplies the two Oracle SQL texts that TaxRelifesDao uses for the tax relief query; every other
 * SQLBuilder method here returns null. Both texts take the same four placeholders in the same
 * order: report code, a collection of port codes, report type and a collection of report times.
 * The two collections are read through TABLE(?).
 */
package com.brabelor.dayf.act.businessOper.oper.vat.taxrelifes.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * 增值税-减免税信息
 */
public class TaxRelifesSqlBuilder implements SQLBuilder{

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
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,
			String name) {
		return null;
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
	public String getQueryConditionCountSql(List<String> paraList)
			throws Exception {
		return null;
	}

	/**
	 * Reads every numeric cell of the matching reports, meaning cells whose T_F_RC_REP_TBCELL
	 * definition has C_NUM_FORMAT 'Number', with one row per port, period, column and row, and
	 * converts C_DATA with to_number. The left join to T_P_AB_PORT adds the port name without
	 * dropping ports that have no match there; those ports get a null name. The ORDER BY is what
	 * lets the DAO group consecutive rows by port and report time.
	 */
	@Override
	public String getQueryConditionSql(List<String> paraList) throws Exception {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT T.C_PORT_CODE, A.C_PORT_NAME_ST as C_PORT_NAME,T.N_COL_NUM,T.N_ROW_NUM,");
		buffer.append("\t       T.C_REPORT_TIME,to_number(T.C_DATA) as C_DATA ");
		buffer.append(" FROM (SELECT T.C_PORT_CODE,T.N_COL_NUM, T.N_ROW_NUM,T.C_REPORT_TIME,to_number(T.C_DATA) as C_DATA ");
		buffer.append("       FROM T_F_RC_REP_TBDATA T ");
		buffer.append("       JOIN T_F_RC_REP_TBCELL B ");
		buffer.append("         ON T.C_REPORT_CODE = B.C_REPORT_CODE AND T.N_ROW_NUM = B.N_ROW_NUM  ");
		buffer.append("             AND T.N_COL_NUM = B.N_COL_NUM AND B.C_NUM_FORMAT = 'Number' ");
		buffer.append("      WHERE T.C_REPORT_CODE = ? AND T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buffer.append("        AND T.C_REPORT_TYPE = ? AND T.C_REPORT_TIME IN (SELECT * FROM TABLE(?))) t ");
		buffer.append(" LEFT JOIN T_P_AB_PORT A ");
		buffer.append("  ON T.C_PORT_CODE = A.C_PORT_CODE ");
		buffer.append(" ORDER BY T.C_PORT_CODE, T.C_REPORT_TIME, T.N_COL_NUM, T.N_ROW_NUM ");
		return buffer.toString();
	}
	
	/**
	 * 查询合计的sql语句
	 * @param paraList
	 * @return
	 */
	public String getQueryConditionSqlSUM(List<String> paraList){
		
		// Adds up the same numeric cells across all requested ports and periods, giving one total
		// per column and row pair with no port or time columns. to_number is applied in the inner
		// select so that SUM works on numbers. Example: row 18 of column 3 holding 10 for one port
		// and 5 for another yields a single row with C_DATA 15.
		StringBuffer buffer = new StringBuffer();
		buffer.append(" SELECT SUM(C_DATA) as C_DATA, N_COL_NUM, N_ROW_NUM ");
		buffer.append(" FROM (SELECT T.N_COL_NUM, T.N_ROW_NUM,to_number(T.C_DATA) as C_DATA");
		buffer.append("       FROM T_F_RC_REP_TBDATA T ");
		buffer.append("       JOIN T_F_RC_REP_TBCELL B ");
		buffer.append("         ON T.C_REPORT_CODE = B.C_REPORT_CODE AND T.N_ROW_NUM = B.N_ROW_NUM  ");
		buffer.append("             AND T.N_COL_NUM = B.N_COL_NUM AND B.C_NUM_FORMAT = 'Number' ");
		buffer.append("      WHERE T.C_REPORT_CODE = ? AND T.C_PORT_CODE IN (SELECT * FROM TABLE(?)) ");
		buffer.append("        AND T.C_REPORT_TYPE = ? AND T.C_REPORT_TIME IN (SELECT * FROM TABLE(?)))  ");
		buffer.append(" GROUP BY N_COL_NUM,N_ROW_NUM ");
		return buffer.toString();
	}
}
