package com.brabelor.data.ac.hsye.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum HsyeColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	n_MONEY("N_MONEY"),
	/**
	 * id maps to C_IDEN and the audit properties to the create, check and update columns; the
	 * builder sorts on N_CHECK_STATE and C_UPDATE_TIME.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	HsyeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
