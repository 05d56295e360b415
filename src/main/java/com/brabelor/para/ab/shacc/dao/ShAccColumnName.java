package com.brabelor.para.ab.shacc.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum ShAccColumnName {
	/**
	 * Constant names must match the ShAcc property spelling, because lookup goes through valueOf.
	 */
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_SH_ACC_NAME("C_SH_ACC_NAME"),
	c_MKT_CODE("C_MKT_CODE"),
	c_DESC("C_DESC"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DV_ACC_ATTR("C_DV_ACC_ATTR"),
	c_OWNR("C_OWNR"),
	c_HIGH_ACC("C_HIGH_ACC"),
	c_OPEN_CODE("C_OPEN_CODE"),
	d_OPEN_DATE("D_OPEN_DATE"),
	/**
	 * Mapped to "", so columnOf uses the upper-cased name instead, e.g. startUseDate becomes
	 * STARTUSEDATE.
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
	private ShAccColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
