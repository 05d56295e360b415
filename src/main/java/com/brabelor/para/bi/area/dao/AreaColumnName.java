package com.brabelor.para.bi.area.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum AreaColumnName {
	c_AREA_CODE("C_AREA_CODE"),
	c_AREA_NAME("C_AREA_NAME"),
	c_AREA_CODE_P("C_AREA_CODE_P"),
	c_DESC("C_DESC"),
	c_AREA_NAME_EN("C_AREA_NAME_EN"),
	c_AREA_CODE_EN("C_AREA_CODE_EN"),
	c_AREA_SEQ("C_AREA_SEQ"),
	/**
	 * These map to "". AreaSqlBuilder.columnOf then falls back to the name itself, so startUseDate
	 * becomes STARTUSEDATE.
	 */
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private AreaColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
