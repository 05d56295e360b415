/*
 * Single enum constant carrying a table name; toString returns that name, so the constant prints
 * as it.
 */
package com.brabelor.data.bxzzInterface.businessConfig.dao;

public enum BxzzBusinessConfigTableName {

	userInfo("T_S_BXZZ_BUSINESS_CONFIG");

	 private String value; 
    
    private BxzzBusinessConfigTableName(String _value){ 
        this.value = _value; 
    } 
    
    public String toString(){ 
        return this.value.toString(); 
    } 
	
	
	
}
