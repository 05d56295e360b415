package com.brabelor.para.ab.assetstree_b.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum AssetsTree_BColumnName {
	c_TR_CODE("C_TR_CODE"),
	c_TR_CODE_R("C_TR_CODE_R"),
	/**
	 * Empty values mark fields with no column of their own: C_PORT_NAME comes from a join and
	 * isParent is set by the DAO.
	 */
	c_PORT_NAME(""),
	n_ORDER("N_ORDER"),
	c_PORT_CODE("C_PORT_CODE"),
	isParent(""),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private AssetsTree_BColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
