/*
 * Two table constants; toString yields the physical name written into SQL.
 */
package com.brabelor.para.bi.area.dao;

public enum AreaTableName {
	userInfo("T_P_BI_AREA"),
	recycle("R_P_BI_AREA_R");

	private String value;
	private AreaTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
