/*
 * Holds the business table and its recycle table, and each constant's toString returns that table
 * name.
 */
package com.brabelor.data.ai.accrdefe.dao;

/**
 * 预提待摊业务表名；toString为表名
 */
public enum AccrDefeBusiTableName {
	accrdefebusi("T_D_AI_ACCR_DEFE"), recycle("R_D_AI_ACCR_DEFE_R");

	private String value;

	private AccrDefeBusiTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
