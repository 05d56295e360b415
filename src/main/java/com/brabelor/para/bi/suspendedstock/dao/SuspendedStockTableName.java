package com.brabelor.para.bi.suspendedstock.dao;

/**
 * toString returns the physical table name of the suspended-security valuation rows.
 */
public enum SuspendedStockTableName {
	/**
	 * The only constant, so valueOf with any other name throws IllegalArgumentException.
	 */
	suspendedstock("T_P_SV_SUSPENDED");

	private String value;
	private SuspendedStockTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
