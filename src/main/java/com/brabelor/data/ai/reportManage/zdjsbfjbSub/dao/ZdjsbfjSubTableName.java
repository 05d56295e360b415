/*
 * Two constants give the detail table name and its recycle table name via toString; the builder
 * hands them to DBNameResolver.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbSub.dao;

/**
 * 最低结算备付金报表明细表名；toString为表名
 */
public enum ZdjsbfjSubTableName {
	userInfo("T_R_RM_ZDJSBFJB_RELA"),
	recycle("R_R_RM_ZDJSBFJB_RELA_R");

	private String value;

	private ZdjsbfjSubTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
