/*
 * Enumerates two table names; toString returns the stored table name instead of the constant's
 * identifier.
 */
package com.brabelor.bookSubMap.dao;

public enum SubMapTableName {
	userInfo("T_D_BXZZ_KM_MAP"),
	recycle("R_D_BXZZ_KM_MAP_R");

	private String value;

	private SubMapTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
