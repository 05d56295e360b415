package com.brabelor.para.ao.secVal.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum SecValTableName {
	/**
	 * getQueryConditionSql appends this constant directly, so its value is the queried table.
	 */
	userInfo("T_P_AO_SEC_VAL"),
	recycle("R_P_AO_SEC_VAL_R");

	private String value;

	private SecValTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
