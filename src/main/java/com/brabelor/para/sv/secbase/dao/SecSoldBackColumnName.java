/*
 * SecSoldBackSqlBuilder finds constants by exact name through valueOf. startUseDate and endUseDate
 * map to an empty column, which isColumn counts as no column.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 证券回售的属性名与 T_P_SV_SEC_SOLDBACK 列名的对应
 */
public enum SecSoldBackColumnName {
	c_SEC_CODE("C_SEC_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	d_SOLDBACK_BEGIN("D_SOLDBACK_BEGIN"),
	d_SOLDBACK_END("D_SOLDBACK_END"),
	n_SOLDBACK_PRICE("N_SOLDBACK_PRICE"),
	c_PORT_CODE_LIST("C_PORT_CODE_LIST"),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;

	private SecSoldBackColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
