/*
 * Holds the live table name and its recycle counterpart; toString gives the raw table name.
 */
package com.brabelor.data.ac.etfgpmx.dao;

/**
 * 赎回成分券明细表名
 */
public enum SellEtfGpmxTableName {
	userInfo("T_D_OD_BQMXSJ"),
	recycle("R_D_OD_BQMXSJ");

	private String value;

	private SellEtfGpmxTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
	
}
