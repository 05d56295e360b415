/*
 * Names the equity table and its recycle table; toString returns each name.
 */
package com.brabelor.data.mp.secequ.dao;

/**
 * 描述：获取表名
 */
public enum SecEquTableName {

	userInfo("T_D_MP_SEC_EQU"), recycle("R_D_MP_SEC_EQU_R");

	private String value;

	private SecEquTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}

}
