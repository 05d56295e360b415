/*
 * Maps the logical table keys to the physical names of the main table and its recycle table.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.offsetadjust.dao;

public enum VatOffsetAdjustTableName {
	
	userInfo("T_R_FR_VAT_OA"),
	recycle("R_R_FR_VAT_OA_R");

	private String value;

	private VatOffsetAdjustTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
	
}
