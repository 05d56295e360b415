/*
 * Holds the surtax book table name and a second table name; toString returns the stored name that
 * is appended when SQL is built.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.surtax.dao;

/**
 * @Description 计提附加税台账与之回收站表名
 */
public enum SurtaxBookTableName {
	surtaxBook("T_R_FR_VAT_SURTAX"),
	recycle("R_R_FR_VAT_SURTAX_R");
	private String value;

	SurtaxBookTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
