package com.brabelor.para.bi.suspendedcond.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum SuspendedCondColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_ITEM_CODE("C_ITEM_CODE"),
	c_ITEM_VALUE("C_ITEM_VALUE"),
	c_DEFAULT_VALUE("C_DEFAULT_VALUE"),
	c_LOGICAL_JUDGMENT("C_LOGICAL_JUDGMENT"),
	c_VALUE_TYPE("C_VALUE_TYPE"),
	/**
	 * startUseDate and endUseDate map to "", so columnOf falls through and uses their upper-cased
	 * names as columns.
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
	private SuspendedCondColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
