package com.brabelor.para.bi.cashitem.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum CashItemColumnName {
	c_DV_DATE_TYPE("C_DV_DATE_TYPE"),
	c_CASH_ITEM_CODE("C_CASH_ITEM_CODE"),
	n_WAY("N_WAY"),
	c_CASH_ITEM_NAME("C_CASH_ITEM_NAME"),
	c_CASH_ITEM_P("C_CASH_ITEM_P"),
	n_ORDER("N_ORDER"),
	/**
	 * Mapped to "", so columnOf turns a startUseDate condition into the upper-cased name
	 * STARTUSEDATE.
	 */
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private CashItemColumnName(String value) {
		this.value = value;
	}
	/**
	 * columnOf reads the column through toString, and an empty string means no column.
	 */
	public String toString() {
		return this.value.toString();
	}
}
