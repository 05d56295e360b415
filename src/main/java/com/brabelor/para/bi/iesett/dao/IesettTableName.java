/*
 * Enum of physical table names; toString returns the name, and the builder resolves userInfo
 * through DBNameResolver.
 */
package com.brabelor.para.bi.iesett.dao;

/**
 * 表名 枚举
 */
public enum IesettTableName {

	userInfo("T_P_BI_IESETT"),
	recycle("R_P_BI_IESETT_R");

	private String value;

	IesettTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}

}
