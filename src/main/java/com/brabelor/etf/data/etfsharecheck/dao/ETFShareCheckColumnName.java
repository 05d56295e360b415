/*
 * Lists the ETF share check table's columns, each constant keeping its upper-case SQL name, which
 * toString returns instead of the constant name.
 */
package com.brabelor.etf.data.etfsharecheck.dao;

public enum ETFShareCheckColumnName {
	d_CHECK("D_CHECK"),
	c_PORT_CODE("C_PORT_CODE"),
	n_CNFE("N_CNFE"),
	n_CNJZFE("N_CNJZFE"),
	n_SGWMCFE("N_SGWMCFE"),
	n_SYS_SUM("N_SYS_SUM"),
	n_ZDFE("N_ZDFE"),
	n_CHECK_RESULT("N_CHECK_RESULT"),
	c_UPDATE_BY("C_UPDATE_BY"),
	c_UPDATE_TIME("C_UPDATE_TIME");
	private String value;
	ETFShareCheckColumnName(String value){
		this.value = value;
	}
	public String toString(){
		return value.toString();
	}
}
