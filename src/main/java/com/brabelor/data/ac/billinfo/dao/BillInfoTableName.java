package com.brabelor.data.ac.billinfo.dao;

/**
 * Table names; toString gives the physical table name.
 */
public enum BillInfoTableName {
	/**
	 * userInfo is the main table and also serves as the log sequence name; recycle is the recycle
	 * table.
	 */
	userInfo("T_D_AC_BILL_INFO"),
	recycle("R_D_AC_BILL_INFO_R");

	private String value;

	BillInfoTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
