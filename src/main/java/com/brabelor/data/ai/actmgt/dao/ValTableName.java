/*
 * Names the live accounting table and its recycle table; ValSqlBuilder passes these constants to
 * DBNameResolver.
 */
package com.brabelor.data.ai.actmgt.dao;

/**
 * 核算数据表名；toString为表名
 */
public enum ValTableName {
	actVal("T_D_AI_ACT_VAL"),
	recycle("R_D_AI_ACT_VAL_R");

	private String value;

	private ValTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
