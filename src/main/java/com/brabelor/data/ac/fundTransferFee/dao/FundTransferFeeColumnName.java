package com.brabelor.data.ac.fundTransferFee.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum FundTransferFeeColumnName {
	/**
	 * Constant names are the pojo property names; valueOf matches them case-sensitively.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	c_FEE_CODE("C_FEE_CODE"),
	n_FEE_MONEY("N_FEE_MONEY"),
	id("C_IDEN"),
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

	FundTransferFeeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
