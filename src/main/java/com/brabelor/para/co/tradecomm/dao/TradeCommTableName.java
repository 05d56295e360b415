package com.brabelor.para.co.tradecomm.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum TradeCommTableName {
	/**
	 * recycle is what getRecycleTableName resolves; userInfo also keys the log sequence.
	 */
	userInfo("T_P_CO_TRADE_COMM"),
	recycle("R_P_CO_TRADE_COMM_R");

	private String value;

	private TradeCommTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
