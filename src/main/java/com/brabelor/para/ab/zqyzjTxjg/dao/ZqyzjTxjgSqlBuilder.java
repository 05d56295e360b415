/*
 * Supplies SQL text for T_D_AI_BONDAMORTIZEMID. getDeleteSql and getSaveSql return fixed
 * statements that ZqyzjTxjgDao binds by position. getQueryConditionSql builds a select whose
 * filters depend on which parameter names the caller lists. Property names resolve to columns
 * through ZqyzjTxjgColumnName and the DBNameResolver passed in.
 */
package com.brabelor.para.ab.zqyzjTxjg.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class ZqyzjTxjgSqlBuilder implements SQLBuilder {
	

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
	 /**
     * 根据属性名获取对应的字段名
     * @param dbNameResolver DBNameResolver
     * @param propertyName String
     * @return String
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
    	
    	// valueOf needs the exact constant name, such as c_SEC_CODE or id, and throws
    	// IllegalArgumentException for any other string.
    	return dbNameResolver.getColumnName(ZqyzjTxjgColumnName.valueOf(propertyName));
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
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}
	public String getDeleteSql(){
		StringBuffer sqlString = new StringBuffer();
		// The six placeholders are, in order, C_PORT_CODE, D_TRADE, C_SEC_CODE, C_DV_ISSUE_MODE,
		// C_DV_INVEST_CLS and C_DTA_CODE, matching the order in which the DAO binds them.
		sqlString.append("delete from T_D_AI_BONDAMORTIZEMID ")
		.append(" where c_port_code = ? ")
		.append("   and d_trade = ? ")
		.append("   and c_sec_code = ? ")
		.append("   and c_dv_issue_mode = ? ")
		.append("   and c_dv_invest_cls = ? ")
		.append("   and c_dta_code = ? ");
		return sqlString.toString();
	}
	public String getSaveSql() {
		StringBuffer sqlString = new StringBuffer();
		// c_iden takes the next SEQU_D_AI_BONDAMORTIZEMID value, so each remaining column maps to
		// one placeholder in listed order.
		sqlString.append(" insert into T_D_AI_BONDAMORTIZEMID ( ")
		.append(" c_iden,c_port_code,c_sec_code,d_trade,c_dv_invest_cls,n_face_value, ")
		.append(" c_dv_issue_mode,n_premium,n_int_accr,c_dv_ai_expr,c_dta_code, ")
		.append(" n_fact_rate,n_face_rate,n_pv_last,c_dv_expr_type,n_pv_today, ")
		.append(" d_change,n_amort_last,n_vch_income,n_vch_int,n_vch_amort, ")
		.append(" d_end_date,c_update_by,c_update_time,c_check_by,c_check_time) ")
		.append(" values (SEQU_D_AI_BONDAMORTIZEMID.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
		return sqlString.toString();
	}
	@Override
	public String getQueryConditionSql(List<String> searchParameters) {
		StringBuffer sqlString = new StringBuffer();
		// Each TABLE(?) expects one collection parameter, whose elements form the IN list.
		sqlString.append(" select C_PORT_CODE,C_SEC_CODE,D_TRADE,C_DV_INVEST_CLS, ")
		.append(" N_FACE_VALUE,C_DV_ISSUE_MODE,N_PREMIUM, N_INT_ACCR, ")
		.append(" C_DV_AI_EXPR,C_DTA_CODE,N_FACT_RATE as N_FACT_RATE,N_FACE_RATE as N_FACE_RATE, ")
		.append(" N_PV_LAST,C_DV_EXPR_TYPE,N_PV_TODAY,D_CHANGE, ")
		.append(" N_AMORT_LAST,N_VCH_INCOME,N_VCH_INT,N_VCH_AMORT, ")
		.append(" D_END_DATE,C_UPDATE_BY,C_UPDATE_TIME,C_CHECK_BY,C_CHECK_TIME,N_CHECK_STATE ")
		.append(" from T_D_AI_BONDAMORTIZEMID ")
		.append(" where C_PORT_CODE in (SELECT * FROM TABLE(?)) ");
		// Placeholders come in this order: the C_PORT_CODE array, the optional C_SEC_CODE array,
		// one or two date strings, then the optional C_DV_INVEST_CLS array. For example,
		// [ARRAY_C_SEC_CODE, D_END] yields four placeholders and no investment class filter.
		if(searchParameters.contains("ARRAY_C_SEC_CODE")){
			sqlString.append(" and C_SEC_CODE in (SELECT * FROM TABLE(?)) ");
		}
		// 有D_END时按日期区间查询，否则按单日查询
		if(!searchParameters.contains("D_END")){
			sqlString.append(" and D_TRADE = to_date(?,'yyyy-mm-dd') ");
		}else{
			// Both bounds are inclusive, and both are passed as yyyy-mm-dd strings.
			sqlString.append(" and D_TRADE between to_date(?,'yyyy-mm-dd') and to_date(?,'yyyy-mm-dd') ");
		}
		if(searchParameters.contains("ARRAY_C_DV_INVEST_CLS")){
			sqlString.append(" and C_DV_INVEST_CLS in (SELECT * FROM TABLE(?)) ");
		}

		
		return sqlString.toString();
	}

	
	
}
