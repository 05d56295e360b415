/*
 * Enum of two table names; toString returns the table name string each constant was built with.
 */
package com.brabelor.para.bi.ie.dao;

public enum IeTableName {
	userInfo("T_P_BI_IE"),
	recycle("R_P_BI_IE_R");

	private String value;
	private IeTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
