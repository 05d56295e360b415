package com.brabelor.para.co.groupfundsett.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum GroupFundSettColumnName {
	/**
	 * valueOf is case-sensitive, so a property spelled C_PORT_CODE instead of c_PORT_CODE throws
	 * IllegalArgumentException.
	 */
	c_PARA_CODE("C_PARA_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CODE_SUB("C_PORT_CODE_SUB"),
	c_TD_TYPE("C_TD_TYPE"),
	c_DZ_SETT("C_DZ_SETT"),
	c_SPLIT_SETT("C_SPLIT_SETT"),
	n_FZ_RATE("N_FZ_RATE"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	/**
	 * The audit properties map to columns of other names, e.g. id to C_IDEN.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private GroupFundSettColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
