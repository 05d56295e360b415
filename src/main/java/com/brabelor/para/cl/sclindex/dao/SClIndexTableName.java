/*
 * toString returns the physical table name, so a constant can be appended into SQL directly.
 */
package com.brabelor.para.cl.sclindex.dao;

/**
 * 指标库表名；recycle 为回收站表
 */
public enum SClIndexTableName {
	userInfo("T_P_CL_INDEX"),
	recycle("R_P_CL_INDEX");

	private String value;

	private SClIndexTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
