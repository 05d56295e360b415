/*
 * Names the cash-item table and its recycle table, as resolved by CashItemSqlBuilder.
 */
package com.brabelor.para.bi.cashitem.dao;

public enum CashItemTableName {
	userInfo("T_P_AB_CASH_ITEM"),
	recycle("R_P_AB_CASH_ITEM_R");

	private String value;
	private CashItemTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
