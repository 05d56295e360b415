/*
 * Maps KmRelaDict property names to T_F_SC_KM_RELA column names. The constant names must match the
 * property names exactly, because the SQL builder resolves them with valueOf, and toString yields
 * the column.
 */
package com.brabelor.dict.kmtx.dao;

/**
 * 科目体系关联字段枚举类.
 */
public enum KmRelaDictColumnName {
	/** 方案代码 */
	c_PLAN_CODE("C_PLAN_CODE"),
	/** 科目体系 */
	c_KM_SPEC("C_KM_SPEC"),
	/** 描述 */
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private KmRelaDictColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
