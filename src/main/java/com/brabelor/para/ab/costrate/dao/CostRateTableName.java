/*
 * Names the cost-rate table; toString returns T_P_COST_RATE.
 */
package com.brabelor.para.ab.costrate.dao;

public enum CostRateTableName {
	
	tableInfo("T_P_COST_RATE");
	private String value;

	CostRateTableName(String value) {
		this.value = value;
	}
	
	public String toString() {
		return this.value.toString();
	}
}
