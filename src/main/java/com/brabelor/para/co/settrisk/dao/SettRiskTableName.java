package com.brabelor.para.co.settrisk.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum SettRiskTableName {
	/**
	 * recycle is what getRecycleTableName resolves; userInfo also keys the log sequence.
	 */
	userInfo("T_P_CO_SETT_RISK"),
	recycle("R_P_CO_SETT_RISK_R");

	private String value;

	private SettRiskTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
