package com.brabelor.data.ac.sellta.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum SellTaTableName {
	userInfo("T_D_AC_SELL_TA"),
	/**
	 * recycle is the table that getRecycleTableName resolves.
	 */
	recycle("R_D_AC_SELL_TA_R");

	private String value;

	SellTaTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
