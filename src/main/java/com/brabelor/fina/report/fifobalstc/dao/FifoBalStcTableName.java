/*
 * Holds the report table name T_R_FR_FIFOBALSTA as one constant whose toString returns it.
 */
package com.brabelor.fina.report.fifobalstc.dao;

/**
 * 先进先出余额统计表名
 */

public enum FifoBalStcTableName {
	tableInfo("T_R_FR_FIFOBALSTA");
	
	private String value;
	private FifoBalStcTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
