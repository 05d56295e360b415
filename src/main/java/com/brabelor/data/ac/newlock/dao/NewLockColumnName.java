/*
 * Maps enum constants to the physical column names of the trade-lock table, with toString
 * returning that column name. NewLockSqlBuilder.getColumnNameByProperty finds a constant with
 * Enum.valueOf on the property string, so a property must spell a constant's name exactly, case
 * included.
 */
package com.brabelor.data.ac.newlock.dao;

public enum NewLockColumnName {
	
	c_TD_TYPE("C_TD_TYPE"),  c_PORT_CODE("C_PORT_CODE"),  c_SEC_CODE("C_SEC_CODE"),  c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DC_CODE("C_DC_CODE"),  c_MKT_CODE("C_MKT_CODE"),  c_DTA_CODE("C_DTA_CODE"),  c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	 c_DV_INVEST_CLS("C_DV_INVEST_CLS"),  c_DV_VAR_DUR("C_DV_VAR_DUR"),  n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_PRICE("N_TD_PRICE"),  n_TD_MONEY("N_TD_MONEY"),  n_LOCK("N_LOCK"),  d_LOCK_BEGIN("D_LOCK_BEGIN"),
	 d_LOCK_END("D_LOCK_END"),  d_BEGIN("D_BEGIN"),  d_END("D_END"),  c_DATA_IDF("C_DATA_IDF"),  c_DESC("C_DESC"),
	 n_AMOUNT_RATE("N_AMOUNT_RATE"),  n_SETT_MONEY_DUE(""),  c_IDEN_RELA("C_IDEN_RELA"),
	
	//以下均是审核状态表示字段
	id( "C_IDEN" ), creator("C_CREATE_BY"), createDate("C_CREATE_TIME"), 
	operator("C_CHECK_BY"), auditDate("C_CHECK_TIME"), 
	modifier("C_UPDATE_BY"), modifyDate("C_UPDATE_TIME"), auditState("N_CHECK_STATE"); 
	private String value;

	NewLockColumnName(String value){
		this.value = value;
	}
	
	/**
	 * Returns the stored column name rather than the constant name, so id prints as C_IDEN.
	 */
	public String toString(){
		return value.toString();
	}
}
