/*
 * Maps each setup field constant to its database column name, which toString returns.
 */
package com.brabelor.fina.report.fifosetup.dao;

/**
 * 先进先出设置字段枚举类.
 */
public enum FiFoSetupColumnName {
	/** 组合代码 */
	c_PORT_CODE("C_PORT_CODE"),
	/** 证券品种 */
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	/** 市场代码 */
	c_MKT_CODE("C_MKT_CODE"),
	/** 结转方法 */
	c_DV_JZFF("C_DV_JZFF"),
	/** 启用日期 */
	d_BEGIN("D_BEGIN"),
	/** 停用日期 */
	d_END("D_END"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * These two carry no column name, so their toString is empty.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	private FiFoSetupColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
