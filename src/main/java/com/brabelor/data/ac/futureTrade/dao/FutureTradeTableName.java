/*
 * Maps the trade table and its recycle table to their physical names, which toString returns.
 */
package com.brabelor.data.ac.futureTrade.dao;

/**
 * 交易表名枚举
 */
public enum FutureTradeTableName {
	recycle("R_D_AC_TRADE_FW_R"),userInfo("T_D_AC_TRADE_FW");
	private String value;
	
	private FutureTradeTableName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		return this.value.toString();
	}

}
