/*
 * Names the cash-flow dictionary table and its recycle table; toString returns the table name.
 */
package com.brabelor.dict.cashflow.dao;

/**
 * 现金流量表名枚举类.
 */
public enum CashFlowTableName {
	/** 现金流量字典（含取现金流量代码的条件） */
	userInfo("T_S_CASH_FLOW"),
	/** 回收站 */
	recycle("T_S_CASH_FLOW_R");

	private String value;

	private CashFlowTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
