/*
 * Names the live table and the recycle table for the FiPay data; toString returns the table name.
 */
package com.brabelor.para.co.fipay.dao;

/**
 * 清算权证付息
 */
public enum FiPayTableName{
	userInfo("T_D_SV_FI_PAY"),
	recycle("R_D_SV_FI_PAY_R");

	private String value;
	
	FiPayTableName(String value){
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
