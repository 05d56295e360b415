/*
 * Maps the constant userInfo to the fee table name, which toString returns.
 */
package com.brabelor.etf.data.etfselltrade.dao;

public enum EtfFeeTableName {

	userInfo("T_D_AC_ETF_TA_FEE");

	private String value;

	private EtfFeeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

}
