package com.brabelor.para.ao.sevenDayParam.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum SevenDayParamColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_DSP_CODE("C_DSP_CODE"),
	c_DV_PARAMS_VALUE("C_DV_PARAMS_VALUE"),
	c_BHGZR("C_BHGZR"),
	d_BEGIN("D_BEGIN"),
	/**
	 * id and the audit properties below are not fields of SevenDayParam; they map onto the shared
	 * C_IDEN, check and update columns.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SevenDayParamColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
