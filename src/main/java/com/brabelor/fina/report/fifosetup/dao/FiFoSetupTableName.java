/*
 * Supplies the FIFO setup table name as a single constant whose toString returns that name.
 */
package com.brabelor.fina.report.fifosetup.dao;

public enum FiFoSetupTableName {
	tableInfo("T_P_AB_FIFOSETUP");
	private String value;

	private FiFoSetupTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
