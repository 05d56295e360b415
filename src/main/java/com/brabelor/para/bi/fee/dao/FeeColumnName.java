package com.brabelor.para.bi.fee.dao;

/**
 * Maps fee (T_P_BI_IE) property names to column names; toString yields the column name.
 */
public enum FeeColumnName {
	c_FEE_CODE("C_FEE_CODE"),
	c_FEE_NAME("C_FEE_NAME"),
	/**
	 * From here on, constant names differ from their columns, e.g. id for C_IDEN.
	 */
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private FeeColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
