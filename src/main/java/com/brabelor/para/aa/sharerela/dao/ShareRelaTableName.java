package com.brabelor.para.aa.sharerela.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum ShareRelaTableName {
	/**
	 * getRecycleTableName uses recycle. Everything else uses this constant.
	 */
	userInfo("T_P_AA_SHARERELA"),
	recycle("R_P_AA_SHARERELA_R");

	private String value;

	private ShareRelaTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
