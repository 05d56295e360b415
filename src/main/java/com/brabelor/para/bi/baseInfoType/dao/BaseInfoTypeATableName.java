/*
 * Maps the two table roles, main and recycle, to physical table names; toString returns the
 * physical name, not the constant name.
 */
package com.brabelor.para.bi.baseInfoType.dao;

/**
 * 基础信息类型A表名称定义
 */
public enum BaseInfoTypeATableName {

	userInfo("T_P_BI_BASEINFOTYPEA"), 
	recycle("R_P_BI_BASEINFOTYPEA_R");

	private String value;

	private BaseInfoTypeATableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}

}
