package com.brabelor.data.ac.vatmonth.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum MonthRepTableName {
	/**
	 * The only constant, so every table name this builder asks for resolves here.
	 */
	userInfo("T_P_AO_VAT_M_REPORT");

	private String value;

	MonthRepTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
