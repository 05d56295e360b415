package com.brabelor.para.ao.accrcashs.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum AccrCashsColumnName {
	/**
	 * accrParaList has no constant here, so valueOf("accrParaList") throws
	 * IllegalArgumentException.
	 */
	c_CA_CODE("C_CA_CODE"),
	c_ALGO_CODE("C_ALGO_CODE"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	c_DV_SETT_FREQ("C_DV_SETT_FREQ"),
	c_PARAM_TYPE("C_PARAM_TYPE"),
	n_MARK_DAYS("N_MARK_DAYS"),
	c_DV_DATE_TYPE("C_DV_DATE_TYPE"),
	c_HDAY_CODE("C_HDAY_CODE"),
	c_DV_SETT_BASE("C_DV_SETT_BASE"),
	n_BASE_MARK_DAYS("N_BASE_MARK_DAYS"),
	c_DV_BASE_DATE_TYPE("C_DV_BASE_DATE_TYPE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SETT_ACC_CODE("C_SETT_ACC_CODE"),
	c_BASE_SETT_CODE("C_BASE_SETT_CODE"),
	/**
	 * The last six constants are base-class properties whose names differ from their columns, for
	 * example operator maps to C_CHECK_BY.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private AccrCashsColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
