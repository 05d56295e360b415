package com.brabelor.para.ab.portrela.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum PortRelaColumnName {
	c_DESC("C_DESC"),
	c_RELA_TYPE("C_RELA_TYPE"),
	c_DV_TYPE_CODE("C_DV_TYPE_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_RELA_CODE("C_RELA_CODE"),
	/**
	 * Mapped to "", so a condition on it falls back to its own upper-cased name, such as
	 * STARTUSEDATE.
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
	private PortRelaColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
