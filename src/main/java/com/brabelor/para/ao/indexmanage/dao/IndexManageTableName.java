package com.brabelor.para.ao.indexmanage.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum IndexManageTableName {
	/**
	 * userInfo is the live table. recycle is the table that getRecycleTableName resolves.
	 */
	userInfo("T_P_AO_INDEX"),
	recycle("R_P_AO_INDEX_R");

	private String value;

	private IndexManageTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
