/*
 * Maps the main and recycle roles to T_P_BI_BASEINFOTYPE and R_P_BI_BASEINFOTYPE_R, returned by
 * toString.
 */
package com.brabelor.para.bi.baseInfoType.dao;

/**
 * 基础信息类型表名称定义
 */
public enum BaseInfoTypeTableName {

	userInfo("T_P_BI_BASEINFOTYPE"), 
	recycle("R_P_BI_BASEINFOTYPE_R");

	private String value;

	private BaseInfoTypeTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}

}
