/*
 * Lists the lock table's columns, each constant holding its database column name, which toString
 * returns. ReportLockSqlBuilder looks up constants by their exact names through valueOf.
 */
package com.brabelor.reportdesign.tpllock.dao;

/**
 * 报表锁信息字段
 */
public enum ReportLockColumnName {

	// 报表代码
	c_REPORT_CODE("C_REPORT_CODE"),
	// 组合代码
	c_PORT_CODE("C_PORT_CODE"),
	// 报表类型
	c_REPORT_TYPE("C_REPORT_TYPE"),
	// 报表日期
	c_REPORT_TIME("C_REPORT_TIME"),
	// 经理代码
	c_MANAGER_CODE("C_MANAGER_CODE"),
	// 锁定人员
	c_LOCK_BY("C_LOCK_BY"),
	// 锁定时间
	c_LOCK_TIME("C_LOCK_TIME"),
	// 锁定状态
	c_LOCK_STATUS("C_LOCK_STATUS"),
	
	// 唯一标识
	id("C_IDEN");

	private ReportLockColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}

	private String value;

}
