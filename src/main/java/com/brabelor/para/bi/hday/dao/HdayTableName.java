/*
 * Both constants name T_P_BI_HDAY_SUB, so HdaySqlBuilder's table and its recycle table are the
 * same.
 */
package com.brabelor.para.bi.hday.dao;

public enum HdayTableName {
	userInfo("T_P_BI_HDAY_SUB"),
	recycle("T_P_BI_HDAY_SUB");

	private String value;
	private HdayTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
