/*
 * Column lookup for the suspended-security valuation bean: each constant is a property name, and
 * its value is the column that property maps to.
 */
package com.brabelor.para.bi.suspendedstock.dao;

/**
 * Maps property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name must match the property spelling exactly. Properties mapped to
 * "" have no column of their own.
 */
public enum SuspendedStockColumnName {
	d_SUSPEND("D_SUSPEND"),
	c_DV_TYPE("C_DV_TYPE"),
	n_RECENT_NETVALUE("N_RECENT_NETVALUE"),
	n_TODAY_NETVALUE("N_TODAY_NETVALUE"),
	n_ZRSZ_RATE("N_ZRSZ_RATE"),
	n_STOCK_AMOUNT("N_STOCK_AMOUNT"),
	d_MP("D_MP"),
	n_AJUST_VALUE_PRICE("N_AJUST_VALUE_PRICE"),
	d_AJUST("D_AJUST"),
	n_AJUST_PRICE("N_AJUST_PRICE"),
	n_SUSPEND_PRICE("N_SUSPEND_PRICE"),
	n_INTEREST_MONEY("N_INTEREST_MONEY"),
	n_STOCK_RATE("N_STOCK_RATE"),
	n_RECENT_FAIRVALUE("N_RECENT_FAIRVALUE"),
	n_NETVALUE_RATE("N_NETVALUE_RATE"),
	n_SUSPEND_MP("N_SUSPEND_MP"),
	n_FPGP_RANGE("N_FPGP_RANGE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_ASS_CODE("C_ASS_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	n_RECENT_VALUE_PRICE("N_RECENT_VALUE_PRICE"),
	n_SUSPEND_VALUE_PRICE("N_SUSPEND_VALUE_PRICE"),
	n_AJUST_MP("N_AJUST_MP"),
	n_TODAY_MP("N_TODAY_MP"),
	n_LATEST_MP("N_LATEST_MP"),
	n_ADJUST_RATE("N_ADJUST_RATE"),
	n_RECENT_RATE("N_RECENT_RATE"),
	n_TPJGSZ_DRZCJZ_RATE("N_TPJGSZ_DRZCJZ_RATE"),
	n_INDEX_RANGE("N_INDEX_RANGE"),
	/**
	 * Business properties map to their own name in upper case, so n_ZRSZ_RATE gives N_ZRSZ_RATE.
	 * c_PLATE_NAME, next to c_PLATE_CODE, is the only business property mapped to "".
	 */
	c_PLATE_CODE("C_PLATE_CODE"),
	c_PLATE_NAME(""),
	c_ADJUST_FLAG("C_ADJUST_FLAG"),
	n_TPJGSZHZ_DRZCJZ_RATE("N_TPJGSZHZ_DRZCJZ_RATE"),
	startUseDate(""),
	endUseDate(""),
	/**
	 * The id and audit properties use differently named columns: modifier maps to C_UPDATE_BY and
	 * auditDate to C_CHECK_TIME.
	 */
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private SuspendedStockColumnName(String value) {
		this.value = value;
	}
	/**
	 * toString gives the column text, while name() still gives the property spelling.
	 */
	public String toString() {
		return this.value.toString();
	}
}
