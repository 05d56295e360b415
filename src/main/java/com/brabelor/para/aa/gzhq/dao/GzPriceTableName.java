package com.brabelor.para.aa.gzhq.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum GzPriceTableName {
	/**
	 * toString gives the table name. recycle is what getRecycleTableName resolves.
	 */
	userInfo("T_D_AI_VAL_PR"),
	recycle("R_D_AI_VAL_PR_R");

	private String value;

	private GzPriceTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
