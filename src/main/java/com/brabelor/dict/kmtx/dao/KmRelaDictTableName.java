/*
 * Maps logical table keys to the relation table and its recycle table; SQL builders resolve the
 * keys via DBNameResolver.
 */
package com.brabelor.dict.kmtx.dao;

/**
 * 科目体系关联表名枚举类.
 */
public enum KmRelaDictTableName {
	/** 科目体系关联表 */
	userInfo("T_F_SC_KM_RELA"),
	/** 回收站 */
	recycle("T_F_SC_KM_RELA_R");

	private String value;

	private KmRelaDictTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
