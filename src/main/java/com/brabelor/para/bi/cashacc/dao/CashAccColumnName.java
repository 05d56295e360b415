package com.brabelor.para.bi.cashacc.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum CashAccColumnName {
	c_CA_CODE("C_CA_CODE"),
	c_CA_NAME("C_CA_NAME"),
	c_DC_CODE("C_DC_CODE"),
	c_DESC("C_DESC"),
	c_DV_ACC_NATURE("C_DV_ACC_NATURE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_PORT_CODE("C_PORT_CODE"),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private CashAccColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
