/*
 * Maps each bean property name to a database column name, and toString returns that column.
 * operator and auditDate map to empty strings.
 */
package com.brabelor.data.mp.zqhbInfo.dao;

public enum ZQHBInfoColumnName {
	id("C_IDEN"),
	d_STOCK("D_STOCK"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_NAME("C_PORT_NAME"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_Name("C_SEC_NAME"),
	c_MKT_CODE("C_MKT_CODE"),
	auditState("N_CHECK_STATE"),
	operator(""),
	auditDate(""),
	c_ISNORMAL("C_ISNORMAL");

	private String value;

	private ZQHBInfoColumnName(String column) {
		this.value = column;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
