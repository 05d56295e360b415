/*
 * Maps the one table constant to T_R_FR_VAT_ZR_S, the text toString returns.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

public enum VatJRMNTableName {
	userInfo("T_R_FR_VAT_ZR_S");	
	private String value;
	private VatJRMNTableName(String value){
		this.value = value;
	}	
	public String toString() {
		return value.toString();
	}
}
