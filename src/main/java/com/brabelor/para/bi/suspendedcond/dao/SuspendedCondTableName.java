/*
 * Table names for SuspendedCondSqlBuilder: userInfo is the main table, and recycle is the one
 * getRecycleTableName returns.
 */
package com.brabelor.para.bi.suspendedcond.dao;

public enum SuspendedCondTableName {
	userInfo("T_P_SV_SUSPENDED_COND"),
	recycle("R_P_SV_SUSPENDED_COND_R");

	private String value;
	private SuspendedCondTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
