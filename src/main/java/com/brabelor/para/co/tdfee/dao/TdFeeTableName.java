/*
 * Maps the trade-fee table constants to their physical names, which toString returns.
 */
package com.brabelor.para.co.tdfee.dao;

/**
 * <p>Description: 交易费参数维护 表名
 * </p>
 */
public enum TdFeeTableName {
	userInfo("T_P_CO_TD_FEE"), recycle("R_P_CO_TD_FEE_R");

	private String value;

	private TdFeeTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}

}
