/*
 * Names the attribute table and its recycle table, and toString gives the table name: for example,
 * userInfo prints "T_S_DTA_TD_ATTR".
 */
package com.brabelor.dict.dtatdattr.dao;

public enum DtatdAttrTableName {
	userInfo("T_S_DTA_TD_ATTR"),
	recycle("T_S_DTA_TD_ATTR_R");

	private String value;

	private DtatdAttrTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
