package com.brabelor.data.ac.zqzqxx.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum ZqzqxxColumnName {
	/**
	 * Constant names must equal the pojo property names, because lookup is by valueOf.
	 */
	c_SEC_CODE("C_SEC_CODE"),
	d_SQRQ("D_SQRQ"),
	d_ZQRQ("D_ZQRQ"),
	n_ZQL("N_ZQL"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * The two use-date properties have no column.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	ZqzqxxColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
