package com.brabelor.data.ac.bussseclt.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum BussSecLtTableName {
	/**
	 * userInfo is also used as the log sequence name; recycle is the recycle table.
	 */
	userInfo("T_D_AC_TRADE_SL"),
	recycle("R_D_AC_TRADE_SL_R");

	private String value;

	BussSecLtTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
