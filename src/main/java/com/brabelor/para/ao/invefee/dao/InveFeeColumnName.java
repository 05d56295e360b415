package com.brabelor.para.ao.invefee.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum InveFeeColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_FEE_CODE("C_FEE_CODE"),
	c_ALGO_CODE("C_ALGO_CODE"),
	c_DC_CODE("C_DC_CODE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_HDAY_CODE("C_HDAY_CODE"),
	c_DV_DAY_TYPE("C_DV_DAY_TYPE"),
	c_CHARGING_PRE("C_CHARGING_PRE"),
	c_DV_JEKZ("C_DV_JEKZ"),
	c_DV_FINAL("C_DV_FINAL"),
	c_DV_MARK_TYPE("C_DV_MARK_TYPE"),
	c_PARAM_TYPE("C_PARAM_TYPE"),
	c_VCHTEMP_CODE("C_VCHTEMP_CODE"),
	c_ZZPZ("C_ZZPZ"),
	n_MARK_DAYS("N_MARK_DAYS"),
	n_YEAR_DAYS("N_YEAR_DAYS"),
	/**
	 * The property is a String in InveFee, so the N_ prefix does not tell the Java type.
	 */
	n_FEE_RATE("N_FEE_RATE"),
	n_FIX_MONEY("N_FIX_MONEY"),
	n_NUM("N_NUM"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	/**
	 * From here on, the constants are audit and identity fields whose property names differ from
	 * their column names.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private InveFeeColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
