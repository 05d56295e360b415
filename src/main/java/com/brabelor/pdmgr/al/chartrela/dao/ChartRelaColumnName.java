/*
 * Maps chart-relation property names to their column names; toString yields the column name.
 */
package com.brabelor.pdmgr.al.chartrela.dao;

/**
 * 图表关联字段枚举类.
 */
public enum ChartRelaColumnName {
	/** 图表代码 */
	c_CT_CODE("C_CT_CODE"),
	/** 产品代码 */
	c_PD_CODE("C_PD_CODE"),
	/** 图表颜色 */
	c_CT_COLOR("C_CT_COLOR"),
	/**
	 * The shared audit properties map to the identity, checker, updater and check-state columns;
	 * both use-date entries map to an empty string.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	private ChartRelaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
