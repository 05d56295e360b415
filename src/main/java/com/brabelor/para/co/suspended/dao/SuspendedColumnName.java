package com.brabelor.para.co.suspended.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum SuspendedColumnName {
	/**
	 * valueOf is case-sensitive; each constant must keep the exact property spelling, lower-case
	 * first letter included.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DESC("C_DESC"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	/**
	 * id maps to C_IDEN, the column every query here sorts by.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SuspendedColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
