/*
 * Holds the one table name, T_D_AI_CASH_BROWHA, which toString returns for building SQL.
 */
package com.brabelor.data.ac.cashbrowha.dao;

public enum CashBrowHaTableName {
	userInfo("T_D_AI_CASH_BROWHA");

	private String value;
	
	private CashBrowHaTableName(String value){
		this.value = value;
	}
	
	public String toString() {
		return this.value.toString();
	}
}
