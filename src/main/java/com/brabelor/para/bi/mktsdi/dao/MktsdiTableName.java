/*
 * Enum of the main and recycle table names; toString gives each name string.
 */
package com.brabelor.para.bi.mktsdi.dao;

public enum MktsdiTableName {
	userInfo("T_P_BI_MKTSDI"),
	recycle("R_P_BI_MKTSDI_R");

	private String value;
	private MktsdiTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
