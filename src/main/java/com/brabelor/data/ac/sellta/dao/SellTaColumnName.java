package com.brabelor.data.ac.sellta.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum SellTaColumnName {
	/**
	 * Constant names must equal the SellTa pojo property names; a lookup through valueOf throws
	 * for any other name.
	 */
	c_CA_CODE_SETT("C_CA_CODE_SETT"),
	c_CONVERT_TYPE("C_CONVERT_TYPE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DC_CODE("C_DC_CODE"),
	c_DS_CODE("C_DS_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SELL_NET_CODE("C_SELL_NET_CODE"),
	d_CONFIRM("D_CONFIRM"),
	d_SELL("D_SELL"),
	d_SETT("D_SETT"),
	n_INCOME("N_INCOME"),
	n_SELL_AMOUNT("N_SELL_AMOUNT"),
	n_SELL_MONEY("N_SELL_MONEY"),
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
	 * "" marks a property with no column.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	SellTaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
