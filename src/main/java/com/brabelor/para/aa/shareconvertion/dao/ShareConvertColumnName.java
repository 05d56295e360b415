package com.brabelor.para.aa.shareconvertion.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum ShareConvertColumnName {
	c_ALGO_CODE("C_ALGO_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_CONVERT_TYPE("C_CONVERT_TYPE"),
	n_CONVERT_UPPER("N_CONVERT_UPPER"),
	n_CONVERT_LOW("N_CONVERT_LOW"),
	n_CONVERT_BASE("N_CONVERT_BASE"),
	/**
	 * ShareConversion declares none of these audit properties, yet valueOf still needs a constant
	 * for each one.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private ShareConvertColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
