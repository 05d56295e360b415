package com.brabelor.data.ac.etfclearbook.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum EtfClearBookTableName {
	/**
	 * The builder also returns this name as the recycle table and the log sequence name.
	 */
	userInfo("T_D_AC_ETF_CLEARBOOK");

	private String value;

	EtfClearBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
