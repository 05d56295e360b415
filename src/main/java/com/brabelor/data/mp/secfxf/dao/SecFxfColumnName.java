/*
 * Maps pojo property names of a fair value row to T_D_MP_SEC_FXF columns. SecFxfSqlBuilder looks
 * columns up by calling valueOf with the property name, and toString returns the column name.
 */
package com.brabelor.data.mp.secfxf.dao;

/**
 * 证券公允价值（T_D_MP_SEC_FXF）列名：常量名为pojo属性名，toString为表列名
 */
public enum SecFxfColumnName {
	c_SEC_CODE("C_SEC_CODE"),
	n_STOCK_COST("N_STOCK_COST"),
	n_VALUE("N_VALUE"),
	d_DATE("D_DATE"),
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SecFxfColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
