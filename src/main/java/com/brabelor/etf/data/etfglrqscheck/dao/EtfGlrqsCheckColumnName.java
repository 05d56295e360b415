/*
 * Each enum constant's toString returns its column text, so a constant can be put straight into
 * SQL while code refers to it by a property-style name.
 */
package com.brabelor.etf.data.etfglrqscheck.dao;

/**
 * Column names of the check result table.
 */
public enum EtfGlrqsCheckColumnName {

	c_PORT_CODE("C_PORT_CODE"),

	c_YWDM("C_YWDM"),

	c_XWDM("C_XWDM"),

	c_JYRQ("C_JYRQ"),
	
	c_QSRQ("C_QSRQ"),
	
	c_FSRQ("C_FSRQ"),
	
	c_ZJRQ("C_ZJRQ"),
	
	n_ZJJE("N_ZJJE"),
	
	n_QSJE("N_QSJE"),
	
	n_CE("N_CE"),
	
	c_HDJG("C_HDJG"),
	
	c_HDZT("C_HDZT"),
	
	//公共字段
	id("C_IDEN"),
	/**
	 * Audit constants are named by role, not by column: operator maps to C_CHECK_BY and modifier
	 * maps to C_UPDATE_BY.
	 */
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	auditState("N_CHECK_STATE");
	
	private String value = "";

	private EtfGlrqsCheckColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}

}
