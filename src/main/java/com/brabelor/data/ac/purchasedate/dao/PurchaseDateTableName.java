/*
 * Maps each logical table key to its physical table name, which toString returns for direct
 * concatenation into SQL.
 */
package com.brabelor.data.ac.purchasedate.dao;

public enum PurchaseDateTableName {
	
	userInfo("T_D_AC_TRADE_GH_DATE"),
	recycle("R_D_AC_TRADE_GH_DATE_R");
	
	private String value;
	
	private PurchaseDateTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString(){
		return value.toString();
	}
}
