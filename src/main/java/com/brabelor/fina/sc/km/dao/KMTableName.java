/*
 * Names the live and recycle tables for subject settings; toString returns the table name.
 */
package com.brabelor.fina.sc.km.dao;

/**
 * 类描述：科目设置表描述
 */

public enum KMTableName {
	userInfo("T_F_SC_KM"),
	recycle("R_F_SC_KM_R");
	
	private String value;

	private KMTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
