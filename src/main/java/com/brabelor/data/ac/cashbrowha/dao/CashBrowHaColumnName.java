/*
 * Maps each record property to its database column. The constant name is the property name, and
 * toString gives the column; endUseDate, startUseDate, creator and createDate map to an empty
 * string.
 */
package com.brabelor.data.ac.cashbrowha.dao;

public enum CashBrowHaColumnName {

	id("C_IDEN"),
	c_PORT_CODE("C_PORT_CODE"),
	d_DATE("D_CASH_DATE"),
	c_XMMC("C_XMMC"),
	c_XMDM("C_XMDM"),
	n_BSXCN("N_BSXCN"),
	n_BSXCW("N_BSXCW"),
	n_JJXCN("N_JJXCN"),
	n_JJXCW("N_JJXCW"),
	c_BJ("C_BJ"),
	n_ORDER("N_ORDER"),
	endUseDate(""),
	startUseDate(""),
	creator(""),
	createDate(""),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME");

	private String value = "";

	private CashBrowHaColumnName(String value) {
		this.value = value;
	}
	
	public String toString() {
		return this.value.toString();
	}

	
	
}
