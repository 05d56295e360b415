/*
 * Maps logical table keys to the report group table and its recycle table, and toString yields the
 * table name.
 */
package com.brabelor.reportdesign.group.dao;

public enum ReportGroupTableName {
	userInfo("T_F_RC_REP_GROUP"),
	recycle("R_F_RC_REP_GROUP_R");

	private String value;

	private ReportGroupTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
