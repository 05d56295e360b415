package com.brabelor.para.bi.coparam.dao;

/**
 * toString returns the physical table name of the parameter definitions.
 */
public enum DspParamTableName {
	/**
	 * DspParamSqlBuilder refers to this constant by name, so renaming it breaks those lookups.
	 */
	userInfo("T_S_DSP_PARA");

	private String value;
	private DspParamTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
