/*
 * Enum whose two constants each carry a database table name, which toString returns instead of the
 * constant name.
 */
package com.brabelor.para.co.investclassify.dao;

public enum InvestClassifyTableName {
	
	userInfo("T_P_CO_TD_SETT_INVEST"),
	recycle("R_P_CO_TD_SETT_INVEST_R");
	
	private String value;
    
	private InvestClassifyTableName(String str){
       this.value=str;
	}
	
	 public String toString(){
		 return value.toString();
	 }
	
}
