/*
 * Maps max-declaration pojo property names, used as the constant names, to T_D_AC_MAX_DECLARE
 * column names returned by toString. A lookup by property name must use the constant's exact
 * spelling.
 */
package com.brabelor.data.ai.maxdeclare.dao;

/**
 * 最大申报（T_D_AC_MAX_DECLARE）列名：常量名为pojo属性名，toString为表列名
 */
public enum MaxDeclareColumnName {
	d_SENT("D_SENT"),
	c_TRUSTEE("C_TRUSTEE"),
	c_MKT("C_MKT"),
	c_MANAGER_CODE("C_MANAGER_CODE"),
	c_MANAGER_NAME("C_MANAGER_NAME"),
	c_DV_MANAGER_TYPE("C_DV_MANAGER_TYPE"),
	n_SUM_ASSET("N_SUM_ASSET"),
	n_MAX("N_MAX"),
	n_FLUCTUATION("N_FLUCTUATION"),
	c_FUND_CODE("C_FUND_CODE"),
	c_FUND_NAME("C_FUND_NAME"),
	d_VALUATION("D_VALUATION"),
	c_DV_TYPE("C_DV_TYPE"),
	c_DV_SOUCES("C_DV_SOUCES"),
	/**
	 * From id onward, the constants map the record key and the check and update audit fields.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private MaxDeclareColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
