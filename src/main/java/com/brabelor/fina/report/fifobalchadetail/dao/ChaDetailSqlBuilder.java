/*
 * Supplies the SQL for reading T_D_AI_FIFOBAL_DETAIL. Name lookups go through a DBNameResolver
 * with the ChaDetailTableName and ChaDetailColumnName enums, while the insert, update, delete,
 * select and recycle-table methods return null. getQueryConditionSql and getQueryConditionCountSql
 * share setWhereSql, so for a given list of parameter names the page query and the count apply the
 * same filter on alias a.
 */
package com.brabelor.fina.report.fifobalchadetail.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class ChaDetailSqlBuilder implements SQLBuilder{
	
	public ChaDetailSqlBuilder(){}
	
	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}
	
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}	
	
	public String buildSelectSql(DBNameResolver dbNameResolver){
		return null;
	}
	
	public String getTableName(DBNameResolver dbNameResolver){
		return dbNameResolver.getTableName(ChaDetailTableName.tableInfo);
	}
	
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,String name){
		// valueOf needs the exact constant name, so "id" resolves to the C_IDEN column, and an
		// unknown name throws IllegalArgumentException.
		return dbNameResolver.getColumnName(ChaDetailColumnName.valueOf(name));
	}
	
	public String getRecycleTableName(DBNameResolver dbNameResolver){
		return null;
	}
	
	
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return dbNameResolver.getLogSequenceName(ChaDetailTableName.tableInfo);
	}
	
	
	
	/**
	 * Selects full rows of b whose C_IDEN is among the ids returned by the filtered inner query on
	 * a, then orders them by check state, port, trade date and trade number. Without any filter
	 * the inner query has no where clause, and every row qualifies.
	 */
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		setWhereSql(valueFieldbuf, paraNameList);
		
		buf.append("select b.c_iden, ");		
		buf.append("b.c_port_code, ");
		buf.append("b.d_trade, ");
		buf.append("b.c_td_no, ");
		buf.append("b.c_dt_code, ");
		buf.append("b.n_mount, ");
		buf.append("b.n_cost, ");
		buf.append("b.n_income, ");
		buf.append("b.n_yzj, ");
		buf.append("b.n_port_iv, ");
		buf.append("b.n_mount_bal, ");
		buf.append("b.n_cost_bal, ");
		buf.append("b.n_income_bal, ");
		buf.append("b.n_yzj_bal, ");
		buf.append("b.n_port_iv_bal, ");
		buf.append("b.n_fact_rate, ");
		buf.append("b.c_data_idf, ");
		buf.append("b.n_order, ");
		buf.append("b.n_check_state, ");
		buf.append("b.c_update_by, ");
		buf.append("b.c_update_time, ");
		buf.append("b.c_check_by, ");
		buf.append("b.c_check_time, ");
		buf.append("b.c_sec_code, ");		
		buf.append("b.n_trade_fact_rate, ");
		buf.append("b.c_dv_issue_mode, ");
		buf.append("b.c_dv_invest_cls, ");
		buf.append("b.c_dta_code, ");
		buf.append("b.c_rela_code ");
		buf.append("from T_D_AI_FIFOBAL_DETAIL b ");
		buf.append(" where exists (select a2.*");
		buf.append(" from (select a1.*, rownum as Rn1 ");
		buf.append(" FROM (SELECT C_IDEN ");
		buf.append("  from T_D_AI_FIFOBAL_DETAIL a ");

		if (valueFieldbuf.length() > 0) {
			buf.append(" where ").append(valueFieldbuf);
		}
		buf.append("  ) a1) a2 where ");
		buf.append(" b.C_IDEN = a2.C_IDEN )");
		buf.append(" order by b.N_CHECK_STATE,b.C_PORT_CODE,b.d_trade,b.c_td_no ");
		
		
		return buf.toString();
	}
	
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		String retSql = "";
		StringBuffer buf = new StringBuffer();
		StringBuffer valueFieldbuf = new StringBuffer();
		try {
			setWhereSql(valueFieldbuf, paraNameList);
			// Counts rows with the same filter as getQueryConditionSql, but without the C_IDEN
			// match or any ordering.
			buf.append(" select count(*) AS CNT  from T_D_AI_FIFOBAL_DETAIL a ");
			if (valueFieldbuf.length() > 0) {
				buf.append(" where  ").append(valueFieldbuf);
			}
			retSql = buf.toString();
		} catch (Exception ex) {
			throw ex;
		} finally {
			// The SQL string was already taken from buf, so clearing the buffers here does not
			// change the returned value.
			StringUtil.clearStringBuffer(buf);
			StringUtil.clearStringBuffer(valueFieldbuf);
		}
		return retSql;
	}
	
	/**
	 * Starts with SqlUtil's check-state clause for alias a, then appends one condition for each
	 * recognized name in list order, each ending in " AND ". Any name other than the five tested
	 * adds nothing.
	 */
	private void setWhereSql(StringBuffer valueFieldbuf, List<String> paraNameList) {
		valueFieldbuf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
		
		for(String fieldedName:paraNameList) {
			if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
				valueFieldbuf.append("  a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			} else if (fieldedName.equals("C_PORT_CODE")) {
				valueFieldbuf.append(" a.C_PORT_CODE = ? AND ");
			} else if (fieldedName.equals("C_RELA_CODE")) {
				valueFieldbuf.append(" a.C_RELA_CODE = ? AND ");
			} else if (fieldedName.equals("C_TD_NO")) {
				valueFieldbuf.append(" a.C_TD_NO = ? AND ");
			} else if (fieldedName.equals("ARRAY_C_DT_CODE")) {
				valueFieldbuf.append(" a.C_DT_CODE IN (SELECT * FROM TABLE(?)) AND ");
			}
		}
		
		// Every appended condition ends with the " AND " handed to delLastSplitMark. Leaving out
		// the check-state clause, the names [C_PORT_CODE, C_TD_NO] build " a.C_PORT_CODE = ? AND
		// a.C_TD_NO = ? AND " before this step.
		if (valueFieldbuf.length() > 0) {
			StringUtil.delLastSplitMark(valueFieldbuf, " AND ");			
		}
		
	}
}
