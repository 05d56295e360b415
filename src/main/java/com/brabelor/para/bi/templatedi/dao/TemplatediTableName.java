/*
 * Main and recycle table names; toString returns the physical name, so a constant can go straight
 * into SQL.
 */
package com.brabelor.para.bi.templatedi.dao;

public enum TemplatediTableName {
	userInfo("T_P_BI_TEMPLATEDI"),
	recycle("R_P_BI_TEMPLATEDI_R");

	private String value;
	private TemplatediTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
