package com.brabelor.data.ac.rzrqbook.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum RzrqBookColumnName {
	c_MARK("C_MARK"),
	c_PORT_CODE("C_PORT_CODE"),
	d_DATE("D_DATE"),
	d_TRADE("D_TRADE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_ORG_CODE("C_ORG_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_TD_NO("C_TD_NO"),
	n_RZJE_MONEY("N_RZJE_MONEY"),
	n_RZYE_MONEY("N_RZYE_MONEY"),
	n_RQSL_AMOUNT("N_RQSL_AMOUNT"),
	n_RQYL_AMOUNT("N_RQYL_AMOUNT"),
	n_PRICE("N_PRICE"),
	n_RATE("N_RATE"),
	n_RATE_DAY("N_RATE_DAY"),
	n_ACC_MONEY("N_ACC_MONEY"),
	n_RATE_MONEY("N_RATE_MONEY"),
	/**
	 * The inherited pojo properties; RzrqBookSqlBuilder finds these by valueOf, so constant names
	 * must match property names exactly.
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
	 * The use-date range has no column on this table.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	RzrqBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
