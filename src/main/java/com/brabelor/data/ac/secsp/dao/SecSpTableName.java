package com.brabelor.data.ac.secsp.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum SecSpTableName {
	userInfo("T_D_AC_TRADE_DS"),
	/**
	 * getRecycleTableName resolves through recycle; all queries use userInfo.
	 */
	recycle("R_D_AC_TRADE_DS_R");

	private String value;

	SecSpTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
