/*
 * Names the product-yield table and its recycle-bin table; toString yields the table name.
 */
package com.brabelor.pdmgr.pd.pdyield.dao;

/**
 * 产品收益率表名枚举类.
 */
public enum PdYieldTableName {
	/** 产品收益率表 */
	userInfo("T_L_PD_YIELD"),
	/** 回收站 */
	recycle("R_L_PD_YIELD_R");

	private String value;

	private PdYieldTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
