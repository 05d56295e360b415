/*
 * Maps each property name to its column in T_D_AI_BONDAMORTIZEMID. The SQL builder looks up a
 * property name with valueOf on these constants, and toString then gives the column name that is
 * stored.
 */
package com.brabelor.para.ab.zqyzjTxjg.dao;

/**
 * T_D_AI_BONDAMORTIZEMID的属性名
 *
 */
public enum ZqyzjTxjgColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	d_TRADE("D_TRADE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	n_FACE_VALUE("N_FACE_VALUE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	n_PREMIUM("N_PREMIUM"),
	n_INT_ACCR("N_INT_ACCR"),
	c_DV_AI_EXPR("C_DV_AI_EXPR"),
	c_DTA_CODE("C_DTA_CODE"),
	n_FACT_RATE("N_FACT_RATE"),
	n_FACE_RATE("N_FACE_RATE"),
	n_PV_LAST("N_PV_LAST"),
	c_DV_EXPR_TYPE("C_DV_EXPR_TYPE"),
	n_PV_TODAY("N_PV_TODAY"),
	d_CHANGE("D_CHANGE"),
	n_AMORT_LAST("N_AMORT_LAST"),
	n_VCH_INCOME("N_VCH_INCOME"),
	n_VCH_INT("N_VCH_INT"),
	n_VCH_AMORT("N_VCH_AMORT"),
	d_END_DATE("D_END_DATE"),
	
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	;
	
	
	
	private String value;
	
	private ZqyzjTxjgColumnName(String value) {
		this.value = value;
	}
	
	/**
	 * Returns the column name, not the constant name, so the constant id prints as C_IDEN.
	 */
	public String toString() {
		return "" + value;
	}
}
