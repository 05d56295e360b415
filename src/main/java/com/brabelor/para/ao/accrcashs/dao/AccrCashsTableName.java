package com.brabelor.para.ao.accrcashs.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum AccrCashsTableName {
	userInfo("T_P_AO_ACCR_CASH"),
	/**
	 * Recycled rows are kept in this separate table.
	 */
	recycle("R_P_AO_ACCR_CASH_R");

	private String value;

	private AccrCashsTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
