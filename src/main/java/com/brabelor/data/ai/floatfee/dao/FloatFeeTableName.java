/*
 * Each constant holds a table name that toString returns, so recycle gives R_HT_AC_FLOAT_FEE_R and
 * userInfo gives T_HT_AC_FLOAT_FEE.
 */
package com.brabelor.data.ai.floatfee.dao;

/**
 * 浮动收益 表名Enum
 */
public enum FloatFeeTableName {
	recycle("R_HT_AC_FLOAT_FEE_R"),
	userInfo("T_HT_AC_FLOAT_FEE");

	private FloatFeeTableName(String value) {
		this.value = value;
	}

	private String value;

	public String toString() {
		return this.value.toString();
	}
}
