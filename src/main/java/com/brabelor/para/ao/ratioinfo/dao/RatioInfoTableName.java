package com.brabelor.para.ao.ratioinfo.dao;

/**
 * toString returns the physical table name, so a constant can be appended straight into SQL text.
 */
public enum RatioInfoTableName {
	/**
	 * getQueryConditionSql appends this constant directly, so its value is the table named in
	 * query SQL.
	 */
	userInfo("T_P_AO_RATIO_FORMULA_RELA"),
	recycle("R_P_AO_RATIO_FORMULA_RELA_R");

	private String value;

	private RatioInfoTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
