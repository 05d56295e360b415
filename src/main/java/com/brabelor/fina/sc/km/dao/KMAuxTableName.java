/*
 * Names the live and recycle tables for subject auxiliary relations; toString returns the table
 * name.
 */
package com.brabelor.fina.sc.km.dao;

/**
 * 类描述：科目其他关系设置表描述
 */

public enum KMAuxTableName {
	userInfo("T_F_SC_KM_AUX"),
	recycle("R_F_SC_KM_AUX_R");
	
	private String value;

	private KMAuxTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
