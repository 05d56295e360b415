package com.brabelor.data.ac.billinfo.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum BillInfoColumnName {
	/**
	 * Constant names must equal the BillInfo property names exactly, since BillInfoSqlBuilder
	 * resolves them with valueOf.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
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

	BillInfoColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
