/*
 * Maps each table role to a physical table name, which toString returns.
 */
package com.brabelor.data.ac.cashcontrolwb.dao;

public enum CashControlWbTableName {
	userInfo("T_D_AI_TC_WB"), recycle("R_D_AI_TC_WB");

	private String value = "";

	CashControlWbTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
