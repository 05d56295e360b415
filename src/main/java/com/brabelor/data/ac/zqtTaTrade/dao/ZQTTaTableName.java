package com.brabelor.data.ac.zqtTaTrade.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum ZQTTaTableName {
	userInfo("T_D_AC_SELL_TA_ZQT"),
	/**
	 * Resolved by getRecycleTableName.
	 */
	recycle("R_D_AC_SELL_TA_ZQT_R");

	private String value;

	ZQTTaTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
