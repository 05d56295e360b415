/*
 * Maps the two table roles of report cell data, the main table and its recycle table, to the names
 * that toString returns.
 */
package com.brabelor.reportdesign.tpltbdata.dao;

/**
 * 报表数据表名枚举类.
 */
public enum ReportTbDataTableName {
	userInfo("T_F_RC_REP_TBDATA"),
	recycle("R_F_RC_REP_TBDATA_R");

	private String columnName;

	private ReportTbDataTableName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
