/*
 * Maps report data property names to columns of the report data table, including the key columns
 * for report, port, C_MANAGER_CODE, type, time, row and column. toString gives the column name,
 * and constant names match the property names exactly.
 */
package com.brabelor.reportdesign.tpltbdata.dao;

/**
 * 报表数据字段枚举类.
 */
public enum ReportTbDataColumnName {
	c_REPORT_CODE("C_REPORT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_MANAGER_CODE("C_MANAGER_CODE"),
	c_REPORT_TYPE("C_REPORT_TYPE"),
	c_REPORT_TIME("C_REPORT_TIME"),
	n_ROW_NUM("N_ROW_NUM"),
	n_COL_NUM("N_COL_NUM"),
	c_DATA("C_DATA"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportTbDataColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
