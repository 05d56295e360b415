package com.brabelor.data.ac.zqzhfee.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum ZqzhFeeTableName {
	userInfo("T_D_AC_TRADE_SE_FEE"),
	/**
	 * Resolved by getRecycleTableName.
	 */
	recycle("R_D_AC_TRADE_SE_FEE_R");

	private String value;

	ZqzhFeeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
