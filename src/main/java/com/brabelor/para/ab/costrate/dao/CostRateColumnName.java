/*
 * Maps cost-rate record properties to database column names. toString returns the column string,
 * so id prints as C_IDEN.
 */
package com.brabelor.para.ab.costrate.dao;

public enum CostRateColumnName  {

	id("C_IDEN"),

	c_PORT_CODE("C_PORT_CODE"),
	n_FEE_RATE("N_FEE_RATE"),
	c_FEE_CODE("C_FEE_CODE"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME");


	private String value;

	CostRateColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}

}
