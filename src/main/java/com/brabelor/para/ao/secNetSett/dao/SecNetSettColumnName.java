package com.brabelor.para.ao.secNetSett.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum SecNetSettColumnName {
	c_SEC_CODE("C_SEC_CODE"),
	c_DV_CODE("C_DV_CODE"),
	d_ASTSTAT("D_ASTSTAT"),
	n_DWJZ("N_DWJZ"),
	n_LJDWJZ("N_LJDWJZ"),
	n_AMOUNT("N_AMOUNT"),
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

	private SecNetSettColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
