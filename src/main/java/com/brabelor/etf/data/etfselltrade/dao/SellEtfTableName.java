/*
 * Names the main ETF TA trade table and its recycle table, each returned by toString.
 */
package com.brabelor.etf.data.etfselltrade.dao;

public enum SellEtfTableName {

	userInfo("T_D_AC_ETF_TA"), recycle("R_D_AC_ETF_TA_R");

	private String value;

	private SellEtfTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

}
