package com.brabelor.para.aa.portclsdaysett.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum PortClsDaySettTableName {
	userInfo("T_P_AA_PORT_CLS_DAY"),
	/**
	 * getRecycleTableName resolves this constant, while the query SQL uses userInfo.
	 */
	recycle("R_P_AA_PORT_CLS_DAY_R");

	private String value;

	private PortClsDaySettTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
