/*
 * Holds the single table name of the ETF book report conditions; toString returns
 * T_R_FR_ETF_TZBB_COND.
 */
package com.brabelor.etf.data.etftzbbparacond.dao;

/**
 * ETF台账报表参数条件表名枚举类
 */
public enum EtfTzbTableName {
	tableInfo("T_R_FR_ETF_TZBB_COND");

	private String value;

	private EtfTzbTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
