/*
 * Maps each constant to the database table name that its toString returns.
 */
package com.brabelor.etf.para.etfstd.dao;

/**
 * ETF补票参数表名枚举类
 */
public enum EtfStdTableName {
	userInfo("T_P_AA_ETF_STD"),
	recycle("R_P_AA_ETF_STD_R");

	private String value;

	private EtfStdTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
