package com.brabelor.para.ao.bondamortize.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum BondAmortizeColumnName {
	/**
	 * Constant names match pojo property spelling exactly, since valueOf looks them up. Unlisted
	 * properties throw.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_AMORTIZE_MODE("C_AMORTIZE_MODE"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	/**
	 * These map properties not declared in BondAmortize itself to their columns.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private BondAmortizeColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
