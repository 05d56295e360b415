package com.brabelor.para.bi.baseInfoType.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum BaseInfoTypeColumnName {
	c_BASEINFOTYPE_CODE("C_BASEINFOTYPE_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_RECORD_CODE("C_RECORD_CODE"),
	/**
	 * These are real properties. BaseInfoTypeSqlBuilder keeps them as equal matches on D_BEGIN and
	 * D_END rather than splitting them into range bounds.
	 */
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private BaseInfoTypeColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
