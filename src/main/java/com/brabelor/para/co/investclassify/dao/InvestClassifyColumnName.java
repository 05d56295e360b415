package com.brabelor.para.co.investclassify.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum InvestClassifyColumnName {
	/**
	 * valueOf is case-sensitive, so a property spelled C_PORT_CODE instead of c_PORT_CODE throws
	 * IllegalArgumentException.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_SEC_CODE("C_SEC_CODE"),
	c_DESC("C_DESC"),
	/**
	 * The audit properties map to columns of other names, e.g. auditState to N_CHECK_STATE.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private InvestClassifyColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
