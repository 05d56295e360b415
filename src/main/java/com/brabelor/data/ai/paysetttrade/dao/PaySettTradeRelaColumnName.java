/*
 * Maps relation property names, which valueOf looks up as constant names, to the column names that
 * toString returns.
 */
package com.brabelor.data.ai.paysetttrade.dao;

/**
 * 收支结转业务关联表（T_D_AC_TRADE_SETT_RELA）列名
 */
public enum PaySettTradeRelaColumnName {
	c_IDEN_RELA("C_IDEN_RELA"),
	id("C_IDEN");

	private String value;

	private PaySettTradeRelaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
