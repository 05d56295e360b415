/*
 * Supplies the MERGE statement that FundReportSettingsDao uses to save settings. Every SQLBuilder
 * interface method here returns null, so getInsertOrUpdateSql is the only source of SQL.
 */
package com.brabelor.data.ac.fundreport.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class FundReportSettingsSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbnr) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbnr, String property) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbnr) {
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
	 * Ignores its argument and returns a MERGE that matches on port code against a one-row source
	 * from dual. When the port code matches an existing row, the money, deposit and date are
	 * updated; otherwise a row is inserted. The insert has no column list, so the values go in
	 * table column order, and the table must have exactly these four columns in this order.
	 */
	public String getInsertOrUpdateSql(String sql) throws Exception{
		StringBuffer bf = new StringBuffer();
		bf.append(" merge into T_P_AB_CASH_SETTINGS t ");
		bf.append(" using (select ?    as c_port_code, ");
		bf.append(" ? as n_payable_money, ");
		bf.append(" ? as c_current_deposite, ");
		bf.append(" ? as d_setting_date ");
		bf.append(" from dual) t2 ");
		bf.append(" on (t.c_port_code = t2.C_PORT_CODE) ");
		bf.append(" when matched then ");
		bf.append(" update set t.n_payable_money = t2.n_payable_money , ");
		bf.append(" t.c_Current_Deposite = t2.c_Current_Deposite , t.d_setting_date = t2.d_setting_date ");
		bf.append(" when not matched then ");
		bf.append("  insert values (t2.C_PORT_CODE,t2.n_payable_money,t2.c_current_deposite,t2.d_setting_date)");
		sql = bf.toString();
		return sql;	}

}
