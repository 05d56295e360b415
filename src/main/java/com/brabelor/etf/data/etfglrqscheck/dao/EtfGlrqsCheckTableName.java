/*
 * The single constant's toString yields the table name, ready to concatenate into SQL text.
 */
package com.brabelor.etf.data.etfglrqscheck.dao;

/**
 * Name of the check result table.
 */
public enum EtfGlrqsCheckTableName {

	userInfo ("T_D_OD_GLRQS_CHECK_RESULT");

	private String value;

	private EtfGlrqsCheckTableName(String value) {

		this.value = value;

	}

	public String toString() {

		return this.value.toString();

	}

}
