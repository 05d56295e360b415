package com.brabelor.data.ac.cktz.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum CktzTableName {
	/**
	 * The constant name is only a key; the string is the physical table name.
	 */
	userInfo("T_D_AC_TRADE_DEP"),
	recycle("R_D_AC_TRADE_DEP_R");

	private String value;

	CktzTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
