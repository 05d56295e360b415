/*
 * Holds the main and recycle table names of shareholder accounts; toString returns the stored
 * name.
 */
package com.brabelor.para.ab.shacc.dao;

public enum ShAccTableName {
	userInfo("T_P_AB_SH_ACC"),
	recycle("R_P_AB_SH_ACC_R");

	private String value;
	private ShAccTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
