package com.brabelor.para.co.tcsjzhsz.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum TcsjzhszColumnName {
	/**
	 * valueOf matches the whole property name, so c_DC_CODE_I resolves to C_DC_CODE_I, never to
	 * C_DC_CODE.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_DC_CODE("C_DC_CODE"),
	c_DC_CODE_I("C_DC_CODE_I"),
	c_TD_CODE("C_TD_CODE"),
	c_ORG_CODE("C_ORG_CODE"),
	c_ORG_CODE_I("C_ORG_CODE_I"),
	c_CA_CODE("C_CA_CODE"),
	c_CA_CODE_I("C_CA_CODE_I"),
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

	private TcsjzhszColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
