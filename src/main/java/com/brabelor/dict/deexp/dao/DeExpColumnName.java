/*
 * Maps field keys to database column names.
 */
package com.brabelor.dict.deexp.dao;

public enum DeExpColumnName {
	c_EXP_CODE("C_EXP_CODE"),
	c_EXP_NAME("C_EXP_NAME"),
	c_DV_EXP_TYPE("C_DV_EXP_TYPE"),
	c_VALUE("C_VALUE"),
	id("C_IDEN"),
	/**
	 * operator.name() returns "operator" but toString() returns "C_CHECK_BY", so any string built
	 * from the constant gets the column name.
	 */
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private DeExpColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
