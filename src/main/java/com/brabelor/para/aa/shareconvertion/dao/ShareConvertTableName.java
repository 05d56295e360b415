package com.brabelor.para.aa.shareconvertion.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum ShareConvertTableName {
	/**
	 * getTableName and the query SQL use this constant. getRecycleTableName uses recycle.
	 */
	userInfo("T_P_AA_SHARE_CONVERT"),
	recycle("R_P_AA_SHARE_CONVERT_R");

	private String value;

	private ShareConvertTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
