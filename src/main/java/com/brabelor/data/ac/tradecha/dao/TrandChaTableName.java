/*
 * Maps the trade child table and its recycle table to their database names through toString.
 */
package com.brabelor.data.ac.tradecha.dao;

public enum TrandChaTableName {
	userInfo("T_D_AC_TRADE_IVT_CHA"),
	recycle("R_T_D_AC_TRADE_IVT_CHA_R");
	
	private String value = null;
	 
	private TrandChaTableName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
