package com.brabelor.para.ao.equityRatioSet.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum EquityRatioSetColumnName {
	/**
	 * Enum valueOf throws IllegalArgumentException for any name without a constant, so renaming a
	 * property needs the same rename here.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_EQUITY_TYPE("C_EQUITY_TYPE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_EQUITY_RATIO("C_EQUITY_RATIO"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private EquityRatioSetColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
