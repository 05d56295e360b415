package com.brabelor.para.ao.indexmanage.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum IndexManageColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_INDEX_CODE("C_INDEX_CODE"),
	c_INDEX_NAME("C_INDEX_NAME"),
	c_DATA_SOURCE("C_DATA_SOURCE"),
	n_ORDER("N_ORDER"),
	c_NAV_TYPE("C_NAV_TYPE"),
	c_KEY_CODE("C_KEY_CODE"),
	c_KEY_NAME("C_KEY_NAME"),
	c_DATA_TYPE("C_DATA_TYPE"),
	n_DETAIL("N_DETAIL"),
	c_MODE("C_MODE"),
	c_RET("C_RET"),
	c_TRU("C_TRU"),
	c_IS_SYS("C_IS_SYS"),
	c_INDEX_SHOW("C_INDEX_SHOW"),
	d_ENABLE("D_ENABLE"),
	/**
	 * Audit fields use property names that differ from their columns. valueOf is case-sensitive,
	 * so an unmatched property throws IllegalArgumentException instead of returning null.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private IndexManageColumnName(String value) {
		this.value = value;
	}

	/**
	 * Returns the column name, not the constant name.
	 */
	public String toString() {
		return this.value.toString();
	}
}
