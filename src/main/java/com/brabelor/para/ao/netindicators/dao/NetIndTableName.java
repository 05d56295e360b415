/*
 * Maps two enum constants to table-name strings, and toString returns that string in place of the
 * constant's name.
 */
package com.brabelor.para.ao.netindicators.dao;

/**
 * 表名枚举
 * 
 */
public enum NetIndTableName {
	userInfo("T_P_AB_INDEX"),
	recycle("R_P_AB_INDEX_R");
	private String value;
	
	private NetIndTableName(String value) {
		this.value = value;
	}
	
	public String toString() {
		return value.toString();
	}
}
