/*
 * Each constant holds a database column name, and toString returns that name instead of the
 * constant's own name, so constants can be written straight into SQL text.
 */
package com.brabelor.dayf.monthbalance.dao;

/**
	 * <p>类描述: 月结表字段名.
	 */

public enum MonthBalanceColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_LOCK_DATE("C_LOCK_DATE"),
	c_ASSET_TYPE("C_ASSET_TYPE"),
	c_ASSET_CODE("C_ASSET_CODE"),
	c_LOCK_STATE("C_LOCK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN");
	
	private  String value;
	
	MonthBalanceColumnName(String value) {
		this.value = value; 
	} 

	@Override
	public String toString() {
		return value.toString();
	}
}
