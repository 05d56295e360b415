/*
 * Enum whose toString yields a table name instead of the constant's own name.
 */
package com.brabelor.para.sv.secbase.dao;

public enum SecBaseTableName {

	userInfo("T_P_SV_SEC_BASE"),
	recycle("R_P_SV_SEC_BASE_R");

	private String value;

	private SecBaseTableName(String v){
		value = v;
	}
	public String toString(){
		return value.toString();
	}
}
