/*
 * Names the live link table and its recycle table for the builder's getTableName and
 * getRecycleTableName; toString gives the table name.
 */
package com.brabelor.reportdesign.tplport.dao;

/**
 * 报表关联组合表名枚举类.
 */
public enum ReportRelaPortTableName {
	userInfo("T_F_RC_REP_RELA_PORT"),
	recycle("R_F_RC_REP_RELA_PORT_R");

	private String columnName;

	private ReportRelaPortTableName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
