package com.brabelor.para.bi.baseInfoType.dao;

/**
 * Maps BaseInfoTypeA property names to the columns of T_P_BI_BASEINFOTYPEA; toString yields the
 * column name.
 */
public enum BaseInfoTypeAColumnName {
	c_BASEINFOTYPE_CODE("C_BASEINFOTYPE_CODE"),
	c_BASEINFOTYPE_NAME("C_BASEINFOTYPE_NAME"),
	c_BASEINFOTYPE_CODE_P("C_BASEINFOTYPE_CODE_P"),
	/**
	 * These map to "", so toString returns an empty string and they name no column.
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
	private BaseInfoTypeAColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
