/*
 * Maps the constant userInfo to the table name T_S_REMIND, which toString returns.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao;

public enum WarningRemindTableName {
	
	userInfo("T_S_REMIND");

	private String value;

	private WarningRemindTableName(String name) {
		this.value = name;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}

}
