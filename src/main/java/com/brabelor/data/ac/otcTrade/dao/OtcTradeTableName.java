package com.brabelor.data.ac.otcTrade.dao;

/**
 * Table names of the OTC (场外) trades; toString gives the physical table name.
 */
public enum OtcTradeTableName {
	/**
	 * The main table's constant is named userInfo, as in the other table-name enums.
	 */
	userInfo("T_D_AC_TRADE_SALE"),
	//撤销表
	revokeTable("T_D_AC_TRADE_SALE_REVOKE"),
	//回收站
	recycle("R_D_AC_TRADE_SALE_R");

	private String value;

	OtcTradeTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
