package com.brabelor.data.ac.sellta.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum TaFeeTableName {
	/**
	 * This is the only table. TaFeeSqlBuilder resolves both the table and the recycle table to it.
	 */
	userInfo("T_D_AC_SELL_TA_FEE");

	private String value;

	TaFeeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
