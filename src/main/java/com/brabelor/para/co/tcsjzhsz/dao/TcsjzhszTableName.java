/*
 * Names the settlement table and its recycle table. toString returns the physical name for the DB
 * name resolver.
 */
package com.brabelor.para.co.tcsjzhsz.dao;

public enum TcsjzhszTableName {
	/**
	 * 结算风险表
	 */
	userInfo("T_P_CO_TCZH_SETT"), 
	
	
	/**
	 * 结算风险表回收站
	 */
	recycle("T_P_CO_TCZH_SETT_R")	
	;
	
	private String value;   
	TcsjzhszTableName(String value){
		 this.value=value;      
      }   
	@Override
	public String toString(){
		 return value.toString();   
	}
	
}
