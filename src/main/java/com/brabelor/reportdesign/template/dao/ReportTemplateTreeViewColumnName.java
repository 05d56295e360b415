/*
 * Maps each tree-view property to its database column, which toString returns for use in SQL text.
 * Constants mapped to an empty string, such as tbList or startUseDate, give "" from toString.
 */
package com.brabelor.reportdesign.template.dao;

/**
 * 报表模板树字段枚举类.
 */
public enum ReportTemplateTreeViewColumnName {
	c_REPORT_CODE("C_REPORT_CODE"),
	c_REPORT_NAME("C_REPORT_NAME"),
	c_PLAN_CODE("C_PLAN_CODE"),
	c_PLAN_NAME("C_PLAN_NAME"),
	c_GROUP_CODE("C_GROUP_CODE"),
	c_GROUP_NAME("C_GROUP_NAME"),
	c_GROUP_TYPE("C_GROUP_TYPE"),
	c_DZ_CODE("C_DZ_CODE"),
	c_DV_RELAINFO("C_DV_RELAINFO"),
	c_PORT_CODE("C_PORT_CODE"),
	c_DESC("C_DESC"),
	tag("TAG"),
	tbList(""),
	tbCells(""),
	portList(""),
	c_REPORT_TYPE(""),
	c_REPORTTIME_TITLE(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportTemplateTreeViewColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
