/*
 * Names the live index quote table and its recycle table; toString returns the physical table
 * name.
 */
package com.brabelor.data.mp.indexmp.dao;

/**
 * 指数行情表名；toString为表名
 */
public enum IndexMpTableName {
	userInfo("T_D_MP_INDEX"),
	recycle("R_D_MP_INDEX_R");

	private String value;

	private IndexMpTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
