package com.brabelor.data.ac.rzrqbook.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum RzrqBookTableName {
	/**
	 * The only table of this module; toString returns T_D_AC_RZRQ_BOOK.
	 */
	userInfo("T_D_AC_RZRQ_BOOK");

	private String value;

	RzrqBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
