/*
 * Enum whose constants each carry a column-name string, which toString returns.
 */
package com.brabelor.para.bi.iesett.dao;

public enum IesettColumnName {
	c_FUN_CODE("C_FUN_CODE"),c_FEE_CODE("C_FEE_CODE"),c_FEE_NAME("C_PORT_CODE");
	private String value;

	IesettColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}
}
