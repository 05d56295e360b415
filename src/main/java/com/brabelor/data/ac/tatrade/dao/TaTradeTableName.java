/*
 * Enum holding the physical table name, which toString returns for SQL text.
 */
package com.brabelor.data.ac.tatrade.dao;

public enum TaTradeTableName {
    TaTrade("T_D_AC_TC_TA");
	
	private String value;

	private TaTradeTableName(String value){
		 this.value = value;
	}
	
	public String toString(){
		return this.value.toString();
	}
}
