/*
 * Maps each bean property name to its column in the parameter table; toString yields the column
 * text, and the SQL builder finds constants by property name with valueOf.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHAPara.dao;

public enum VatTaxesMagageParaHAColumnName {
	id("C_IDEN"),
	c_ITEM_CODE("C_ITEM_CODE"),
	c_ITEM_NAME("C_ITEM_NAME"),
	c_CHECK_TYPE("C_CHECK_TYPE"),
	c_ITEM_VALUE("C_ITEM_VALUE"),
	c_DESC("C_DESC");

	private String value;

	VatTaxesMagageParaHAColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
