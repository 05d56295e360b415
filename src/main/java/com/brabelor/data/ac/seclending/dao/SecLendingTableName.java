package com.brabelor.data.ac.seclending.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum SecLendingTableName {
	userInfo("T_D_AC_TRADE_JD"),
	/**
	 * getRecycleTableName resolves through recycle; list, count and log sequence use userInfo.
	 */
	recycle("R_D_AC_TRADE_JD_R");

	private String value;

	SecLendingTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
