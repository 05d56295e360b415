/*
 * Maps each ReportRelaPort property name to its column. ReportRelaPortSqlBuilder looks constants
 * up with valueOf, so a property name without an exact matching constant throws
 * IllegalArgumentException.
 */
package com.brabelor.reportdesign.tplport.dao;

/**
 * 报表关联组合字段枚举类.
 */
public enum ReportRelaPortColumnName {
	c_REPORT_CODE("C_REPORT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_NAME(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportRelaPortColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
