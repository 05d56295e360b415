package com.brabelor.para.ao.settAct.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum SettActColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_PARAM_TYPE("C_PARAM_TYPE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DS_CODE("C_DS_CODE"),
	c_HS_MODE("C_HS_MODE"),
	c_JS_MODE("C_JS_MODE"),
	/**
	 * Inherited pojo properties map to the audit columns. A property with no constant here makes
	 * valueOf throw IllegalArgumentException.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SettActColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
