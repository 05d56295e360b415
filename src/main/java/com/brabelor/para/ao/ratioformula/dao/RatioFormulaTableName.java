/*
 * Maps each table key to its physical table name, and toString returns that name instead of the
 * constant's own name.
 */
package com.brabelor.para.ao.ratioformula.dao;

public enum RatioFormulaTableName {
	userInfo("T_P_AO_RATIO_FORMULA"), // 比例公式
	recycle("R_P_AO_RATIO_FORMULA_R");//回收表
	private String value;
	private RatioFormulaTableName (String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
