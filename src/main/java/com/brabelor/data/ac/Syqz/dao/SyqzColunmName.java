package com.brabelor.data.ac.Syqz.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum SyqzColunmName {
	/**
	 * Constant names match the property names exactly, so valueOf with another spelling such as
	 * C_TD_TYPE throws IllegalArgumentException.
	 */
	c_TD_TYPE("C_TD_TYPE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	n_TD_MONEY("N_TD_MONEY"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_TD_NO("C_TD_NO"),
	c_APP_NO("C_APP_NO"),
	c_DESC("C_DESC"),
	/**
	 * id and the audit properties map to the shared audit columns.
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

	SyqzColunmName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
