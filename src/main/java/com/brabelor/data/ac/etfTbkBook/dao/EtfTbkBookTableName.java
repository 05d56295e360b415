package com.brabelor.data.ac.etfTbkBook.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum EtfTbkBookTableName {
	userInfo("T_D_AC_ETF_TBKBOOK");

	/**
	 * Never null: each constant passes a literal, so toString cannot throw.
	 */
	private String value;

	EtfTbkBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
