package com.brabelor.para.co.fundtransset.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum FundTransSetTableName {
	/**
	 * Both query methods append userInfo directly, so its value is the FROM table.
	 */
	userInfo("T_P_CO_CASH_SETT"),
	recycle("R_P_CO_CASH_SETT_R");

	private String value;

	private FundTransSetTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
