package com.brabelor.data.ac.hbjjwfbook.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum HbjjWfBookTableName {
	/**
	 * The only constant; every table and sequence name of the builder resolves from it.
	 */
	userInfo("T_R_FR_HBJJ_WF_BOOK");

	private String value;

	HbjjWfBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
