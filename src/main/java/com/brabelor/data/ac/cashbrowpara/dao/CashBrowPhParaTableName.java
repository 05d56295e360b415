/*
 * A single-constant enum whose toString returns the table name for use in SQL text.
 */
package com.brabelor.data.ac.cashbrowpara.dao;

public enum CashBrowPhParaTableName {
	userInfo("T_D_AI_CASH_POSITION_PARA");



	private String value;

	CashBrowPhParaTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
