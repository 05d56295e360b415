/*
 * Maps the main parameter table and its recycle table to database table names via toString.
 */
package com.brabelor.para.ao.accrws.dao;

//数据库表名
public enum AccrWsTableName {
	userInfo("T_P_AO_ACCR_WS"),
	recycle("R_P_AO_ACCR_WS_R");
	
	private String value;
	
	AccrWsTableName(String value) {
		this.value = value;
	}
   
	public String toString() {
		return this.value.toString();
	}
	
}
