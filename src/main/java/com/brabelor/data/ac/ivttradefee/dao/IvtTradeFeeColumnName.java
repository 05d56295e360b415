package com.brabelor.data.ac.ivttradefee.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum IvtTradeFeeColumnName {
	c_FEE_CODE("C_FEE_CODE"),
	n_FEE_MONEY("N_FEE_MONEY"),
	c_IDEN_RELA("C_IDEN_RELA"),
	c_DC_CODE("C_DC_CODE"),
	n_FEE_MONEY_D("N_FEE_MONEY_D"),
	/**
	 * Property id is stored in C_IDEN.
	 */
	id("C_IDEN"),
	/**
	 * These audit and validity properties map to "", meaning no column of their own.
	 */
	creator(""),
	createDate(""),
	operator(""),
	auditDate(""),
	modifier(""),
	modifyDate(""),
	auditState(""),
	startUseDate(""),
	endUseDate("");

	private String value;

	IvtTradeFeeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
