/*
 * Names the rate-setting table; the one constant's toString returns that name.
 */
package com.brabelor.data.bxzzInterface.rate.dao;

public enum BxzzRateSettingTableName {
	user("T_D_BXZZ_RATE_SETTING");

	private String value = "";

	BxzzRateSettingTableName(String value) {
		this.value = value;
	}
	
	public String toString() {
		return value;
	}
}
