package com.brabelor.para.sv.secbase.dao;

/**
 * Maps charging-security property names to the columns of T_P_SV_SEC_FEEINFO; the market code is
 * read from T_P_SV_SEC_BASE and is not written.
 */
public enum SecBaseJfColumnName {
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SFJT("C_SFJT"),
	/**
	 * An empty value means the property has no column in T_P_SV_SEC_FEEINFO; the two use dates
	 * below likewise have none.
	 */
	c_MKT_CODE(""),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private SecBaseJfColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
