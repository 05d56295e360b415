/*
 * Maps the enum constant to the physical table name its toString returns.
 */
package com.brabelor.para.sv.secbase.dao;

public enum SecBaseJfTableName {

	userInfo("T_P_SV_SEC_FEEINFO");
	
	private String value;
	SecBaseJfTableName(String _value){
		this.value = _value;
	}
	public String toString(){
		return this.value.toString();
	}
	
}
