package com.brabelor.para.bi.coparam.dao;

/**
 * toString returns the physical table name: params holds the parameter values, recycle the
 * recycled rows.
 */
public enum CoParamTableName {
	params("T_P_AO_PARAMS"),
	recycle("R_P_AO_PARAMS_R");

	private String value;
	private CoParamTableName(String value) {
		this.value = value;
	}
	/**
	 * value is never null, since every constant passes a literal, so toString cannot throw.
	 */
	public String toString() {
		return this.value.toString();
	}
}
