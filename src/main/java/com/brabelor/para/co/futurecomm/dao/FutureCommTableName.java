/*
 * Enum whose two constants each carry a database table name, which toString returns instead of the
 * constant name.
 */
package com.brabelor.para.co.futurecomm.dao;

public enum FutureCommTableName {
	
	userInfo("T_P_CO_FUTURE_COMM"),
	recycle("R_P_CO_FUTURE_COMM_R");
	
	private String value;
    
	private FutureCommTableName(String str){
       this.value=str;
	}
	
	 public String toString(){
		 return value.toString();
	 }
	
}
