package com.brabelor.para.ao.ratioinfo.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum RatioInfoColumnName {
	c_IDEN_RELA("C_IDEN_RELA"),
	n_LOWER_LIMIT("N_LOWER_LIMIT"),
	n_UPPER_LIMIT("N_UPPER_LIMIT"),
	n_RATIO("N_RATIO"),
	n_FIXED("N_FIXED"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	/**
	 * Inherited pojo properties map to the audit columns. A property with no constant here makes
	 * valueOf throw IllegalArgumentException.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private RatioInfoColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
