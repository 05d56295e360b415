/*
 * Names the suspension table and its recycle-bin table. toString returns the physical table name
 * that the DB name resolver uses.
 */
package com.brabelor.para.co.suspended.dao;

/** 
 * @explain: 停复牌SuspendedTableName DB AND RECYCLE
 */
public enum SuspendedTableName {
	
	/**
	 * 停复牌信息表
	 */
	userInfo("T_P_CO_SUSPENDED"), 
	
	/**
	 * 停复牌信息表回收站
	 */
	recycle("R_P_CO_SUSPENDED_R")	
	;
	
	private String value;   
	SuspendedTableName(String value){
		 this.value=value;      
    }   
	@Override
	public String toString(){
		 return value.toString();   
	}
}
