/*
 * Supplies the SQL text for the broker prepaid-fund browse query. The general SQLBuilder
 * operations all return null, and the DAO calls only the query method below, on an instance it
 * creates itself.
 */
package com.brabelor.data.ac.yjdkfybrow.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class YjdkfyBrowSqlBuilder implements  SQLBuilder{

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
		return null;
	}

	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	
	/**
	 * 查询预交金（券商预交资金用）
	 * @return
	 */
	public String getueryYjdkfySql() {
		// The statement has three positional parameters, which the DAO binds as begin date, end
		// date and port code. BETWEEN includes both dates, and seats are limited to those linked
		// to the port by a checked RELA_TD_SEAT relation. There is no ORDER BY, so row order is
		// left to the database.
		StringBuffer buf = new StringBuffer();
		buf.append(" select D_ACCOUNT,C_SEAT_CODE,N_YFYJYE_PREDAY,N_YFYJ_FSE,N_YFYJ_YE,N_TZYE_PREDAY,N_TZFSE_CURRDAY,N_TZYE_MONEY,N_TZHYFYJ_YE ");
		buf.append(" from T_D_AC_YJDKFY where D_ACCOUNT between ? and ? ");
		buf.append(" and C_SEAT_CODE in (select c_rela_code from T_P_AB_PORT_RELA where c_port_code = ? and c_rela_type = 'RELA_TD_SEAT' and n_check_state = '1') ");
		return buf.toString();
	}


}
