package com.brabelor.para.fundacc.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum FundAccColumnName {
	/**
	 * valueOf is case-sensitive, so a property spelled C_PORT_CODE instead of c_PORT_CODE throws
	 * IllegalArgumentException.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_CA_CODE("C_CA_CODE"),
	c_DC_CODE("C_DC_CODE"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_ORG_CODE("C_ORG_CODE"),
	c_PAY_CODE("C_PAY_CODE"),
	c_ASS_CODE("C_ASS_CODE"),
	c_HOLDER("C_HOLDER"),
	c_USAGE("C_USAGE"),
	c_DESC("C_DESC"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	/**
	 * The audit properties map to columns of other names, e.g. modifyDate to C_UPDATE_TIME.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private FundAccColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
