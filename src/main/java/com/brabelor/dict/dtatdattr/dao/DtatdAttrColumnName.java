/*
 * Maps attribute field keys to column names, and toString returns the column: for example, n_ORDER
 * gives "N_ORDER".
 */
package com.brabelor.dict.dtatdattr.dao;

public enum DtatdAttrColumnName {
	c_DTA_CODE("C_DTA_CODE"),
	c_DTA_NAME("C_DTA_NAME"),
	c_BUSI_TYPE("C_BUSI_TYPE"),
	n_ORDER("N_ORDER"),
	id("");

	private String value;

	private DtatdAttrColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
