package com.brabelor.para.co.tdsettca.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum TdSettCaTableName {
	/**
	 * recycle is what getRecycleTableName resolves; userInfo also keys the log sequence.
	 */
	userInfo("T_P_CO_TD_SETT_CA"),
	recycle("R_P_CO_TD_SETT_CA_R");

	private String value;

	private TdSettCaTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
