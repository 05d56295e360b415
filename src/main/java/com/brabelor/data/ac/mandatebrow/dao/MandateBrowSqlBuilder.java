/*
 * Gives the framework its table and column names through the two enums. The generic builders
 * return null. The report query and insert statements are written out by hand.
 */
package com.brabelor.data.ac.mandatebrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class MandateBrowSqlBuilder implements SQLBuilder {

	/**
	 * buildInsertSql
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * buildUpdateSql
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * buildDeleteSql
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	/**
	 * buildSelectSql
	 * 
	 * @param dbNameResolver
	 *            DBNameResolver
	 * @return String
	 */
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}
	
	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// The table name is resolved from the enum constant, not passed as a literal string.
		return dbNameResolver.getTableName(MandateBrowTableName.mandateBrow);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// The property name must match a constant exactly, e.g. "n_FXJ" gives N_FXJ. Any other
		// name makes valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(MandateBrowColumnName.valueOf(propertyName));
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
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}
	

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	
	/**
	 * Binds three parameters: a collection of port codes, unnested by TABLE(?), then start and end
	 * dates as 'yyyy-MM-dd' strings. BETWEEN includes both end dates.
	 */
	public String getReportQuerySql() throws Exception {
		
		StringBuffer bufReturn  = new StringBuffer();
		
		// 按组合和日期区间查询报表数据
		bufReturn.append(" select a.*,b.C_PORT_NAME from T_R_FR_ASSET_MANDATE a ");
        // With a left join, rows whose port has no match in T_P_AB_PORT are kept and get a null
        // C_PORT_NAME.
        bufReturn.append(" left join T_P_AB_PORT b");
        bufReturn.append(" on a.C_PORT_CODE = b.C_PORT_CODE ");
        bufReturn.append(" where a.C_PORT_CODE IN (SELECT * FROM TABLE(?))"); 
        bufReturn.append(" AND a.D_BIZ BETWEEN to_date(?,'yyyy-MM-dd') AND to_date(?,'yyyy-MM-dd') "); 
        bufReturn.append(" ORDER BY a.C_PORT_CODE,a.D_BIZ,a.D_TO_LIST,a.D_OFF_LIST");
		
		return  bufReturn.toString();
		
	}


	public String getInsertSql() {

		String strSql = "";
		// C_IDEN comes from the sequence, so callers bind the 14 values from D_BIZ to
		// C_UPDATE_TIME in the listed order.
		strSql = "INSERT INTO T_R_FR_ASSET_MANDATE"
				+ " (C_IDEN,D_BIZ,C_PORT_CODE,C_PORT_CLS_CODE,D_TO_LIST,D_OFF_LIST,N_PORT_COST,N_YEAR_INCOM,N_FXJ,N_FXJ_SUM,N_FXJ_DUE,N_MONEY_COP,N_MONEY_COP_SUM,C_UPDATE_BY,C_UPDATE_TIME)"
				+ "VALUES (SEQU_R_FR_ASSET_MANDATE.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		return strSql;
	}
	
	public String getshInsertSql(){
		String sql = "";
		// Writes to T_D_AC_SELL_TA with 15 placeholders, from C_PORT_CODE to N_CHECK_STATE, and
		// takes C_IDEN from that table's sequence.
		sql = "INSERT INTO T_D_AC_SELL_TA"
		        +" (C_IDEN,C_PORT_CODE,C_PORT_CLS_CODE,C_DS_CODE,C_SELL_NET_CODE,C_DC_CODE,D_SELL,D_CONFIRM,D_SETT,C_CA_CODE_SETT,N_SELL_AMOUNT,N_SELL_MONEY,N_SETT_MONEY,C_UPDATE_BY,C_UPDATE_TIME,N_CHECK_STATE)"
		        +"VALUES (SEQU_D_AC_SELL_TA.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		return sql;
	}
}
