/*
 * Names the two settlement-rule tables: the live table and its recycle-bin table. toString gives
 * the table name, so userInfo prints T_P_AA_ETF_SETT.
 */
package com.brabelor.etf.para.etfjz.dao;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：ETF参数-交收规则 . <br>
 * 
 ********************************************************************/

public enum EtfJzTableName {
	/**
	 * 用户表
	 * 
	 */
	userInfo("T_P_AA_ETF_SETT"),

	/**
	 * 回收站表
	 * 
	 */
	recycle("R_P_AA_ETF_SETT_R");

	private String value;

	EtfJzTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}

}
