package com.brabelor.data.ac.etfchildtrade.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum EtfChildTradeTableName {
	userInfo("T_D_AC_TRADE_ETF"),
	/**
	 * Returned by getRecycleTableName through the resolver; userInfo is the live table.
	 */
	recycle("R_D_AC_TRADE_ETF_R");

	private String value;

	EtfChildTradeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
