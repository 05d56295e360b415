/*
 * Maps the main and recycle roles of template tables to the table names that toString returns.
 */
package com.brabelor.reportdesign.tpltblist.dao;

/**
 * 报表表格表名枚举类.
 */
public enum ReportTbListTableName {
	userInfo("T_F_RC_REP_TBLIST"),
	recycle("R_F_RC_REP_TBLIST_R");

	private String columnName;

	private ReportTbListTableName(String columnName) {
		this.columnName = columnName;
	}

	@Override
	public String toString() {
		return columnName.toString();
	}
}
