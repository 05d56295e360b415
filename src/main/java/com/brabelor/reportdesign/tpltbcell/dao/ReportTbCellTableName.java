/*
 * Maps each table role to its physical table name, which toString returns.
 */
package com.brabelor.reportdesign.tpltbcell.dao;

public enum ReportTbCellTableName {
	userInfo("T_F_RC_REP_TBCELL"), recycle("R_F_RC_REP_TBCELL_R");

	private String value;

	ReportTbCellTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
