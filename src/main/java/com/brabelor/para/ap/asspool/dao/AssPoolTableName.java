package com.brabelor.para.ap.asspool.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum AssPoolTableName {
	userInfo("T_P_AP_ASS_POOL"),
	/**
	 * getRecycleTableName resolves this constant.
	 */
	recycle("R_P_AP_ASS_POOL_R");

	private String value;

	private AssPoolTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
