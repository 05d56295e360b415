package com.brabelor.para.ao.netindicators.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum NetIndColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_INDEX_CODE("C_INDEX_CODE"),
	/**
	 * Constants from id on take property names, not column names: id resolves to C_IDEN.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private NetIndColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
