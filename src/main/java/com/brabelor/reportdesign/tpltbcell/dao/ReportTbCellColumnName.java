/*
 * Maps each ReportTbCell property name to its column in the cell table, plus audit-field names.
 * Each constant name matches a ReportTbCell field name, and toString returns the column name.
 */
package com.brabelor.reportdesign.tpltbcell.dao;

/**
 * 报表单元格字段枚举类.
 */
public enum ReportTbCellColumnName {
	c_REPORT_CODE("C_REPORT_CODE"),
	n_ROW_NUM("N_ROW_NUM"),
	n_COL_NUM("N_COL_NUM"),
	c_CELL_CONTENT("C_CELL_CONTENT"),
	n_TEXT_ALIGN("N_TEXT_ALIGN"),
	c_FONT_ATTR("C_FONT_ATTR"),
	c_BACK_COLOR("C_BACK_COLOR"),
	c_FORE_COLOR("C_FORE_COLOR"),
	c_NUM_FORMAT("C_NUM_FORMAT"),
	c_DATA_TYPE("C_DATA_TYPE"),
	n_BOTTOM_LINE("N_BOTTOM_LINE"),
	n_RIGHT_LINE("N_RIGHT_LINE"),
	n_COL_SPAN("N_COL_SPAN"),
	n_ROW_SPAN("N_ROW_SPAN"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String columnName;

	private ReportTbCellColumnName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
