/*
 * Maps two table keys to physical table names, and toString returns that name for direct use in
 * SQL text.
 */
package com.brabelor.para.ao.accset.dao;

public enum AccSetTableName {

	userInfo("T_P_AO_ACC_SET"),
	recycle("R_P_AO_ACC_SET_R");
	
	private String value;
	
	private AccSetTableName(String tableName) {
		value = tableName;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
