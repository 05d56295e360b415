package com.brabelor.para.ao.paysett.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum PaySettTableName {
	userInfo("T_P_AO_PAY_SETT"),
	/**
	 * recycle is the table PaySettSqlBuilder's getRecycleTableName resolves.
	 */
	recycle("R_P_AO_PAY_SETT_R");

	private String value;

	private PaySettTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
