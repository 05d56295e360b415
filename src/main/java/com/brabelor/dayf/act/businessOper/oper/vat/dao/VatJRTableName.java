/*
 * Maps the one table constant to T_R_FR_VAT_ZR, the text toString returns.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

public enum VatJRTableName {
	userInfo("T_R_FR_VAT_ZR");	
	private String value;
	private VatJRTableName(String value){
		this.value = value;
	}	
	public String toString() {
		return value.toString();
	}
}
