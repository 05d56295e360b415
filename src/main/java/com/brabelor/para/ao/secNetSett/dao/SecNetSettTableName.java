package com.brabelor.para.ao.secNetSett.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum SecNetSettTableName {
	/**
	 * getQueryConditionSql appends this constant directly, so its value is the queried table.
	 */
	userInfo("T_P_AO_NET_DATA_SETT"),
	recycle("R_P_AO_NET_DATA_SETT_R");

	private String value;

	private SecNetSettTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
