/*
 * Pairs each FutureBook property with its column in T_D_AC_FUTURES. The constant name is the
 * lookup key, since FutureBookSqlBuilder.getColumnNameByProperty resolves a property through
 * valueOf(name), which is case-sensitive and throws IllegalArgumentException for a name with no
 * constant.
 */
package com.brabelor.data.ac.futurebook.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum FutureBookColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	n_OPEN_TD_AMOUNT("N_OPEN_TD_AMOUNT"),
	n_OPEN_TD_MONEY("N_OPEN_TD_MONEY"),
	n_OPEN_TD_FEE("N_OPEN_TD_FEE"),
	n_CLOSE_TD_AMOUNT("N_CLOSE_TD_AMOUNT"),
	n_CLOSE_TD_MONEY("N_CLOSE_TD_MONEY"),
	n_CLOSE_TD_FEE("N_CLOSE_TD_FEE"),
	n_DELIVERY_TD_AMOUNT("N_DELIVERY_TD_AMOUNT"),
	n_DELIVERY_TD_MONEY("N_DELIVERY_TD_MONEY"),
	n_DELIVERY_TD_FEE("N_DELIVERY_TD_FEE"),
	n_OPEN_ORIG_COST("N_OPEN_ORIG_COST"),
	n_OPEN_PORT_COST("N_OPEN_PORT_COST"),
	n_CLOSE_ORIG_COST("N_CLOSE_ORIG_COST"),
	n_CLOSE_PORT_COST("N_CLOSE_PORT_COST"),
	n_DELIVERY_ORIG_COST("N_DELIVERY_ORIG_COST"),
	n_DELIVERY_PORT_COST("N_DELIVERY_PORT_COST"),
	n_STOCK_AMOUNT("N_STOCK_AMOUNT"),
	n_STOCK_ORIG_COST("N_STOCK_ORIG_COST"),
	n_STOCK_PORT_COST("N_STOCK_PORT_COST"),
	n_STOCK_ORIG_VALUE("N_STOCK_ORIG_VALUE"),
	n_STOCK_PORT_VALUE("N_STOCK_PORT_VALUE"),
	n_ORIG_PCSY("N_ORIG_PCSY"),
	n_PORT_PCSY("N_PORT_PCSY"),
	n_ORIG_DRSY("N_ORIG_DRSY"),
	n_PORT_DRSY("N_PORT_DRSY"),
	n_MP("N_MP"),
	n_LAST_MP("N_LAST_MP"),
	c_TD_TYPE("C_TD_TYPE"),
	c_IDEN_SUB("C_IDEN_SUB"),
	/**
	 * The id property maps to C_IDEN, the only constant with a non-empty column that is not its
	 * own name in upper case.
	 */
	id("C_IDEN"),
	operator(""),
	auditDate(""),
	modifier(""),
	modifyDate(""),
	auditState("");

	private String value;

	/**
	 * Stores the column text that toString returns unchanged.
	 */
	FutureBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
