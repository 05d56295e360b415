package com.brabelor.para.ao.invefee.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum InveFeeTableName {
	/**
	 * userInfo holds the fees. recycle is the table that getRecycleTableName resolves.
	 */
	userInfo("T_P_AB_INVE_FEE"),
	recycle("R_P_AB_INVE_FEE_R");

	private String value;

	private InveFeeTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
