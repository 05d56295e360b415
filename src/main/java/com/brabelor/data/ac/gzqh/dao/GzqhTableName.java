package com.brabelor.data.ac.gzqh.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum GzqhTableName {
	userInfo("T_D_AC_TRADE_TF"),
	/**
	 * Read only by getRecycleTableName; everything else uses userInfo.
	 */
	recycle("R_D_AC_TRADE_GZQH_R");

	private String value;

	GzqhTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
