package com.brabelor.data.ac.zqzhfee.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum ZqzhFeeColumnName {
	/**
	 * Constant names must equal the pojo property names, because lookup is by valueOf.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	c_FEE_CODE("C_FEE_CODE"),
	c_DC_CODE("C_DC_CODE"),
	id("C_IDEN"),
	/**
	 * The audit and use-date properties map to "", so only the four properties above have columns.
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

	ZqzhFeeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
