/*
 * Maps each property name of the report unit setting to its database column. A constant name must
 * equal the property name exactly for lookup by name, and toString gives the column.
 */
package com.brabelor.reportdesign.templatesetup.dao;

/**
 * 报表单位设置字段枚举类.
 */
public enum ReportTemplateSetupColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_REPORT_CODE("C_REPORT_CODE"),
	c_REPORT_NAME("C_REPORT_NAME"),
	c_DC_CODE("C_DC_CODE"),
	c_DV_PLAT("C_DV_PLAT"),
	c_UNIT_CODE("C_UNIT_CODE"),
	c_DV_RATE_DATE("C_DV_RATE_DATE"),
	/**
	 * c_UPDATE_TIME and modifyDate resolve to the same column, as do c_UPDATE_BY and modifier.
	 */
	c_UPDATE_TIME("C_UPDATE_TIME"),
	c_UPDATE_BY("C_UPDATE_BY"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportTemplateSetupColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
