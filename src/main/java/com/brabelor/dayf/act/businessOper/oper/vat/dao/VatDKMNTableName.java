/*
 * Maps its single constant, userInfo, to the table name T_R_FR_VAT_DK_S, which toString returns.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

public enum VatDKMNTableName {
	userInfo("T_R_FR_VAT_DK_S");

	private String value;

	private VatDKMNTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {

		return value.toString();
	}

}
