/*
 * Names the lock table and its recycle table, and toString returns each constant's physical table
 * name.
 */
package com.brabelor.reportdesign.tpllock.dao;

/**
 * 报表锁信息表
 */
public enum ReportLockTableName {

	userInfo("T_F_RC_REP_LOCK"), recycle("R_F_RC_REP_LOCK_R");

	private ReportLockTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}

	private String value;

}
