package com.brabelor.data.ac.testMoneyData.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum TestMoneyDataColumnName {
	d_TRADE("D_TRADE"),
	d_SETT("D_SETT"),
	c_PORT_CODE("C_PORT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_CURRENCY("C_CURRENCY"),
	n_SS_MONEY("N_SS_MONEY"),
	c_DESC("C_DESC"),
	c_DC_CODE("C_DC_CODE"),
	/**
	 * Lookup is by constant name and is case-sensitive: "d_TRADE" matches, while "D_TRADE" makes
	 * valueOf throw IllegalArgumentException.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * toString gives "" for these two.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	TestMoneyDataColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
