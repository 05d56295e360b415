/*
 * Enum whose toString yields a table name, not the constant's name.
 */
package com.brabelor.para.sv.secbase.dao;

public enum SecSoldBackTableName {

	userInfo("T_P_SV_SEC_SOLDBACK");

	private String value;

	private SecSoldBackTableName(String v){
		value = v;
	}
	public String toString(){
		return value.toString();
	}
}
