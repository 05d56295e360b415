/*
 * Maps the two table constants to their physical names, which toString returns.
 */
package com.brabelor.data.ac.syhhtrade.dao;

public enum SyhhTradeTableName {
	userInfo("T_D_AC_TRADE_SWAP_SY"),
	recycle("R_D_AC_TRADE_SWAP_SY_R");
	private String value;
	private SyhhTradeTableName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		return this.value.toString();
	}
}
