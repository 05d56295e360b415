package com.brabelor.para.ao.ensurecashqh.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum EnsureCashQhTableName {
	/**
	 * userInfo is the main table; recycle is returned by getRecycleTableName.
	 */
	userInfo("T_P_AO_ENSURE_CASH_QH"),
	recycle("R_P_AO_ENSURE_CASH_QH_R");

	private String value;

	private EnsureCashQhTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
