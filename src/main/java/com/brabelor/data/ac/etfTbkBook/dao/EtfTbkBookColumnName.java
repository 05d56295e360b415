package com.brabelor.data.ac.etfTbkBook.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum EtfTbkBookColumnName {
	c_FUND_CODE("C_FUND_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	d_TRADE("D_TRADE"),
	n_AMOUNT("N_AMOUNT"),
	n_DELIVERY_TBK("N_DELIVERY_TBK"),
	n_PURCHASE_TBK("N_PURCHASE_TBK"),
	n_RECEIVED_TBK("N_RECEIVED_TBK"),
	n_REDEEM_TBK("N_REDEEM_TBK"),
	d_BOOK("D_BOOK"),
	d_END("D_END"),
	/**
	 * Lookup is by valueOf, so constant names must match the pojo property names exactly, case
	 * included. The audit properties map to the common C_/N_ audit columns.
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

	EtfTbkBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
