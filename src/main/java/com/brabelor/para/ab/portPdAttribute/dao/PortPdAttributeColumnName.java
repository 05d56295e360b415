package com.brabelor.para.ab.portPdAttribute.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum PortPdAttributeColumnName {
	/**
	 * Constants start lower-case to match the property spelling, as in c_PORT_CODE.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_OPER_TYPE("C_OPER_TYPE"),
	c_COLLECT_CODE("C_COLLECT_CODE"),
	c_CLIENT_TYPE("C_CLIENT_TYPE"),
	c_INVEST_CODE("C_INVEST_CODE"),
	c_ASSETS_CODE("C_ASSETS_CODE"),
	c_DAT_MXCODE("C_DAT_MXCODE"),
	c_PORT_TYPE("C_PORT_TYPE"),
	c_PLAN_TYPE("C_PLAN_TYPE"),
	c_DAT_CODE("C_DAT_CODE"),
	/**
	 * Mapped to "", so columnOf falls back to the upper-cased name; startUseDate_END becomes "
	 * A.STARTUSEDATE <= ? ".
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
	private PortPdAttributeColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
