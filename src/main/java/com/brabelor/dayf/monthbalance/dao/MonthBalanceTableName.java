/*
 * toString returns each constant's table name rather than the constant name, for building SQL.
 */
package com.brabelor.dayf.monthbalance.dao;

/**
	 * <p>类描述: 月结表名.
	 */

public enum MonthBalanceTableName {
	userInfo("T_R_FR_MONTHLY_LOCK"),
	recycle("R_R_FR_MONTHLY_LOCK");
	
	private  String value;
	
	MonthBalanceTableName(String value) {
		this.value = value; 
	} 

	@Override
	public String toString() {
		return value.toString();
	}
}
