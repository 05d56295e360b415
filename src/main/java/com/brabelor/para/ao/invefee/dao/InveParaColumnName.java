package com.brabelor.para.ao.invefee.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum InveParaColumnName {
	/**
	 * Holds the owning fee's C_IDEN. InveFeeDao sets it on insert and update and deletes
	 * parameters by it.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	c_PARA_CODE("C_PARA_CODE"),
	c_PARA_VALUE("C_PARA_VALUE"),
	c_CTL_EXTEND("C_CTL_EXTEND"),
	d_BEGIN("D_BEGIN"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private InveParaColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
