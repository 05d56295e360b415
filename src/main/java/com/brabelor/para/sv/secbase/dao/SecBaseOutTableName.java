/*
 * Both constants name T_D_AC_SEC_PREPARE, so the main and recycle tables are one table.
 */
package com.brabelor.para.sv.secbase.dao;

public enum SecBaseOutTableName {
	userInfo("T_D_AC_SEC_PREPARE"),
	recycle("T_D_AC_SEC_PREPARE");

	private String value;
	private SecBaseOutTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
