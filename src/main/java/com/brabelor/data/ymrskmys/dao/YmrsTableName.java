/*
 * Names a current table and a recycle table; toString returns the table name.
 */
package com.brabelor.data.ymrskmys.dao;

public enum YmrsTableName {
	
	userInfo("T_D_YMRS_KM"),//当前表
	recycle("R_D_YMRS_KM_R");//Recycle表：
	
	private String value;
	 
	private YmrsTableName(String value) {
	    this.value = value;
	}
	
	public String toString() {
	    return value.toString();
	}

}
