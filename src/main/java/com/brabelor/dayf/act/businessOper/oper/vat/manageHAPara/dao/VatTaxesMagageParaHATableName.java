/*
 * Holds the single table-name constant for the VAT management parameter table; toString returns
 * the raw name.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao;

public enum VatTaxesMagageParaHATableName {
	tableInfo("T_P_AB_VAT_MGR_PARA");

	private String value;

	VatTaxesMagageParaHATableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
