package com.brabelor.data.ac.hgrateinfo.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum HgRateInfoTableName {
	/**
	 * The only constant; every table and sequence name of the builder resolves from it.
	 */
	userInfo("T_D_AC_HG_RATE");

	private String value;

	HgRateInfoTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
