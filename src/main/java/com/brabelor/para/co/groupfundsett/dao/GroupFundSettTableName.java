/*
 * Enum whose two constants each carry a database table name, which toString returns instead of the
 * constant name.
 */
package com.brabelor.para.co.groupfundsett.dao;

public enum GroupFundSettTableName {
	
	userInfo("T_P_CO_GROUP_FUND_SETT"),
	recycle("R_P_CO_GROUP_FUND_SETT_R");
	
	private String value;
    
	private GroupFundSettTableName(String str){
       this.value=str;
	}
	
	 public String toString(){
		 return value.toString();
	 }
	
}
