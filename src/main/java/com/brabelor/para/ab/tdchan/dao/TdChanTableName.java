/*
 * Names the trade-channel main table and its recycle table; toString returns the table name.
 */
package com.brabelor.para.ab.tdchan.dao;

public enum TdChanTableName {

	userInfo("T_P_AB_TD_CHAN"),
	recycle("R_P_AB_TD_CHAN_R");
	private String value;

	private TdChanTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
