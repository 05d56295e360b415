package com.brabelor.para.ao.vatProvision.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum VATProvisionColumnName {
	c_TAX_CODE("C_TAX_CODE"),
	c_TAX_CONSIGNER("C_TAX_CONSIGNER"),
	c_TAX_MODE("C_TAX_MODE"),
	c_TAX_BASE("C_TAX_BASE"),
	c_NET_GROUP("C_NET_GROUP"),
	n_TAX_RATE("N_TAX_RATE"),
	/**
	 * These are the period bounds compared inclusively by the builder's SQL. As condition names
	 * they match exactly, not as ranges.
	 */
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private VATProvisionColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
