package com.brabelor.para.ap.asspool.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum AssPoolColumnName {
	c_POOL_CODE("C_POOL_CODE"),
	c_POOL_NAME("C_POOL_NAME"),
	c_DV_POOL_TYPE("C_DV_POOL_TYPE"),
	c_DESC("C_DESC"),
	/**
	 * These properties are not declared in AssPool. They map to the shared columns C_IDEN and
	 * N_CHECK_STATE, which the queries sort and filter on.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private AssPoolColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
