/*
 * Maps each property of a report template table, plus the common audit fields, to the column that
 * toString returns; ReportTbListSqlBuilder looks the constants up by property name.
 */
package com.brabelor.reportdesign.tpltblist.dao;

/**
 * 报表表格字段枚举类.
 */
public enum ReportTbListColumnName {
	c_REPORT_CODE("C_REPORT_CODE"),
	n_ROWS_NUM("N_ROWS_NUM"),
	n_COLS_NUM("N_COLS_NUM"),
	c_ROWS_HEIGHT("C_ROWS_HEIGHT"),
	c_COLS_WIDTH("C_COLS_WIDTH"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportTbListColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
