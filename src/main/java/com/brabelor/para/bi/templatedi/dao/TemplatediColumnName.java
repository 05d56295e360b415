package com.brabelor.para.bi.templatedi.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum TemplatediColumnName {
	c_TEMP_CODE("C_TEMP_CODE"),
	c_TEMP_NAME("C_TEMP_NAME"),
	c_TEMP_VERSION("C_TEMP_VERSION"),
	c_DV_TEMP_TYPE("C_DV_TEMP_TYPE"),
	c_TEMP_SUFFIX("C_TEMP_SUFFIX"),
	c_TEMP_SECURITY("C_TEMP_SECURITY"),
	c_DESC("C_DESC"),
	c_TEMP_CONTENT("C_TEMP_CONTENT"),
	/**
	 * The framework properties id and the audit fields map to the shared C_IDEN, check and update
	 * columns.
	 */
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private TemplatediColumnName(String value) {
		this.value = value;
	}
	/**
	 * columnOf in TemplatediSqlBuilder reads this column name to build WHERE text.
	 */
	public String toString() {
		return this.value.toString();
	}
}
