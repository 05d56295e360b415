/*
 * Each constant holds a table name that toString returns, so userInfo gives T_D_SV_FI_FACTRATE and
 * recycle gives R_D_SV_FI_FACTRATE_R.
 */
package com.brabelor.data.ai.fifactrate.dao;

/**
 * 债券利率 表名Enum
 */
public enum FiFactRateTableName {
	userInfo("T_D_SV_FI_FACTRATE"),
	recycle("R_D_SV_FI_FACTRATE_R");

	private FiFactRateTableName(String value) {
		this.value = value;
	}

	private String value;

	public String toString() {
		return this.value.toString();
	}
}
