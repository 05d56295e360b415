package com.brabelor.para.ao.secVal.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum SecValColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_TYPE("C_TYPE"),
	n_STOCK_MKT("N_STOCK_MKT"),
	n_STOCK_RATE("N_STOCK_RATE"),
	d_DATE("D_DATE"),
	c_DESC("C_DESC"),
	/**
	 * Inherited pojo properties map to the audit columns. A property with no constant here makes
	 * valueOf throw IllegalArgumentException.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SecValColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
