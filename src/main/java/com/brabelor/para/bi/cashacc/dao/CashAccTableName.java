/*
 * Names the cash-account table and its recycle table, as resolved through DBNameResolver by
 * CashAccSqlBuilder.
 */
package com.brabelor.para.bi.cashacc.dao;

public enum CashAccTableName {
	userInfo("T_P_BI_CASH_ACC"),
	recycle("R_P_BI_CASH_ACC_R");

	private String value;
	private CashAccTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
