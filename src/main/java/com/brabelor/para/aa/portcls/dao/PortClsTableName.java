/*
 * Maps each constant to a physical table name, main or recycle bin, returned by toString.
 */
package com.brabelor.para.aa.portcls.dao;

public enum PortClsTableName {
	//基础信息表
	userInfo("T_P_AA_PORT_CLS")
	//回收站表
	,recycle("R_P_AA_PORT_CLS_R");
	private String value;
	
	PortClsTableName(String value){
		this.value = value;
	}
	
	@Override
	public String toString(){
		return value.toString();
	}
}
