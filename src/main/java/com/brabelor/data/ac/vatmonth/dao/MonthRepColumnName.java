package com.brabelor.data.ac.vatmonth.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum MonthRepColumnName {
	/**
	 * Constants are lower case to match the MonthRep fields, so a lookup of "C_KM_CODE" instead of
	 * "c_km_code" throws IllegalArgumentException.
	 */
	c_dv_invest_cls("C_DV_INVEST_CLS"),
	c_dv_invest_mode("C_DV_INVEST_MODE"),
	c_dv_issue_mode("C_DV_ISSUE_MODE"),
	c_km_code("C_KM_CODE"),
	c_km_name("C_KM_NAME"),
	c_port_group_code("C_PORT_GROUP_CODE"),
	c_port_group_name("C_PORT_GROUP_NAME"),
	c_port_invst_code("C_PORT_INVST_CODE"),
	c_port_invst_name("C_PORT_INVST_NAME"),
	c_sec_var_code("C_SEC_VAR_CODE"),
	/**
	 * c_sec_var_code1 is its own column, C_SEC_VAR_CODE1, not an alias of c_sec_var_code.
	 */
	c_sec_var_code1("C_SEC_VAR_CODE1"),
	c_sec_var_name("C_SEC_VAR_NAME"),
	c_type("C_TYPE"),
	n_money("N_MONEY"),
	c_fee_code("C_FEE_CODE"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	MonthRepColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
