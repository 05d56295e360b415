/*
 * Maps report group property names to table column names, and toString yields the column.
 * Constants built with an empty string have no column of their own.
 */
package com.brabelor.reportdesign.group.dao;

public enum ReportGroupColumnName {
	c_GROUP_CODE("C_GROUP_CODE"),
	c_GROUP_NAME("C_GROUP_NAME"),
	c_GROUP_CODE_P("C_GROUP_CODE_P"),
	c_DESC("C_DESC"),
	c_GROUP_TYPE("C_GROUP_TYPE"),
	
	endUseDate(""),
	startUseDate(""),
	
	/**
	 * ReportGroupSqlBuilder looks up the property "id" here, which resolves to C_IDEN for the
	 * WHERE clause of updates.
	 */
	id("C_IDEN"),
	operator(""),
	auditDate(""),
	modifier(""), 
	modifyDate(""), 
	auditState("");
	private String value;

	private ReportGroupColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
