package com.brabelor.para.ab.portrelacash.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum PortRelaCashColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_RELA_CODE("C_RELA_CODE"),
	c_ACCOUNT_TYPE("C_ACCOUNT_TYPE"),
	/**
	 * Framework properties (id, audit state, modifier, checker) map to the shared C_IDEN,
	 * N_CHECK_STATE and C_UPDATE_/C_CHECK_ columns.
	 */
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private PortRelaCashColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
