/*
 * Maps each constant to a table name, which toString returns so the constant can be concatenated
 * straight into SQL text.
 */
package com.brabelor.reportdesign.template.dao;

/**
 * 报表模板表名枚举类.
 */
public enum ReportTemplateTableName {
	userInfo("T_F_RC_REP_TPL"),
	recycle("R_F_RC_REP_TPL_R");

	private String columnName;

	private ReportTemplateTableName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
