package com.brabelor.etf.data.etfbookdetail.dao;

/**
 * ETF补券明细表名枚举类
 */
public enum EtfBookDetailTableName {
	tableInfo("T_R_FR_ETF_BOOKDETAIL");

	private String value;

	private EtfBookDetailTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
