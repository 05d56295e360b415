/*
 * Names the live coupons table and its recycle table. The constants are handed to the name
 * resolver, and toString yields the raw table name.
 */
package com.brabelor.etf.para.etfcoupons.dao;

/**
 * 表名称
 */
public enum EtfCouponsTableName {
	userInfo("T_P_AA_ETF_COUPONS"),
	recycle("R_P_AA_ETF_COUPONS_R");
	private String value;
	
	private EtfCouponsTableName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		return value.toString();
	}
}
