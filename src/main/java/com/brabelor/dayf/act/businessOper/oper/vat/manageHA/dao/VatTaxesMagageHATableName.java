/*
 * Holds the names of the HA VAT management report table and its recycle table, and toString
 * returns that name for use in SQL.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao;

public enum VatTaxesMagageHATableName {
	tableInfo("T_R_FR_VAT_MGR_REPORTHA"),
	recycle("R_R_FR_VAT_MGR_REPORTHA_R");
	
	private String value;
	
	private VatTaxesMagageHATableName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
