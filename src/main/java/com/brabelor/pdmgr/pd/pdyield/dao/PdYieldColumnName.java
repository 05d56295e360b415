/*
 * Maps product-yield property names to column names; toString yields the column name.
 */
package com.brabelor.pdmgr.pd.pdyield.dao;

/**
 * 产品收益率字段枚举类.
 */
public enum PdYieldColumnName {
	/** 产品代码 */
	c_PD_CODE("C_PD_CODE"),
	/** 分级（款项）代码 */
	c_PD_CODE_CLS("C_PD_CODE_CLS"),
	/**
	 * Audit properties map to the standard columns, and both use-date entries map to an empty
	 * string.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	private PdYieldColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
