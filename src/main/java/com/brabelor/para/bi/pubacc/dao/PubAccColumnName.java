package com.brabelor.para.bi.pubacc.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum PubAccColumnName {
	c_DV_OPPO_RELA("C_DV_OPPO_RELA"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_DC_CODE("C_DC_CODE"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_SYS_CODE("C_SYS_CODE"),
	c_USAGE("C_USAGE"),
	c_DESC("C_DESC"),
	/**
	 * startUseDate and endUseDate map to "", so columnOf falls through and uses their upper-cased
	 * names as columns.
	 */
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private PubAccColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
