/*
 * Names the main table and its recycle table, and toString gives the table name: for example,
 * recycle prints "T_S_DE_EXP_R".
 */
package com.brabelor.dict.deexp.dao;

public enum DeExpTableName {
	userInfo("T_S_DE_EXP"),
	recycle("T_S_DE_EXP_R");

	private String value;

	private DeExpTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
