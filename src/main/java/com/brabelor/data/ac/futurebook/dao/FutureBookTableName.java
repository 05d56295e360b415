package com.brabelor.data.ac.futurebook.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum FutureBookTableName {
	/**
	 * Used for the table, the recycle table and the log sequence alike.
	 */
	userInfo("T_D_AC_FUTURES");

	private String value;

	FutureBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
