package com.brabelor.para.aa.portclsdaysett.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum PortClsDaySettColumnName {
	d_TO_LIST("D_TO_LIST"),
	d_OFF_LIST("D_OFF_LIST"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DV_DATE_TYPE("C_DV_DATE_TYPE"),
	c_PORT_CODE("C_PORT_CODE"),
	/**
	 * These are audit properties not declared on the pojo itself. valueOf throws
	 * IllegalArgumentException for any property missing here.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PortClsDaySettColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
