package com.brabelor.data.ac.tatrade.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum TaTradeColunmName {
	/**
	 * Lookups use the constant name, so pass "id" or "c_PORT_CODE"; "C_IDEN" is the column and
	 * matches no constant.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_XS_TYPE("C_XS_TYPE"),
	c_TADATA_TYPE("C_TADATA_TYPE"),
	d_TRADE("D_TRADE"),
	d_CONFIRM("D_CONFIRM"),
	d_SETT("D_SETT"),
	c_CA_CODE("C_CA_CODE"),
	c_DESC("C_DESC"),
	n_SETT_MONEY("N_SETT_MONEY"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * No column stands behind these two.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	TaTradeColunmName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
