/*
 * Enum whose single constant carries the table name T_D_MP_SEC_TRANSFER, and toString hands that
 * name to name resolution.
 */
package com.brabelor.data.mp.secTransfer.dao;

/**
 * 证券代码转换表名；toString为表名
 */
public enum SecTransferTableName {
	userInfo("T_D_MP_SEC_TRANSFER");

	private String value;

	private SecTransferTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
