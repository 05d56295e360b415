package com.brabelor.data.ac.cashbrow.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum CashBrowTableName {
	/**
	 * The builder passes this constant to DBNameResolver for the table, recycle and log sequence
	 * names.
	 */
	userInfo("T_D_AC_CASH");

	private String value;

	CashBrowTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
