/*
 * Maps the live table and its recycle table to their database names, which toString returns.
 */
package com.brabelor.data.ac.testMoneyData.dao;

/**
 * 测试用资金数据维护表名
 */
public enum TestMoneyDataTableName{
	userInfo("T_D_AC_TC_SS"),
	recycle("R_D_AC_TC_SS_R");
	
	private String value = null;
	 
	private TestMoneyDataTableName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
