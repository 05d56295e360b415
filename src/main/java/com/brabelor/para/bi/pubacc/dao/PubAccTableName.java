/*
 * Table names for PubAccSqlBuilder: userInfo is the main table, and recycle is the one
 * getRecycleTableName returns.
 */
package com.brabelor.para.bi.pubacc.dao;

public enum PubAccTableName {
	userInfo("T_C_CP_PUB_ACC"),
	recycle("R_C_CP_PUB_ACC_R");

	private String value;
	private PubAccTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
