/*
 * Holds the main and recycle table names for T_P_AB_INV_MGR; toString returns the stored name.
 */
package com.brabelor.para.ab.ingmgr.dao;

public enum InvMgrTableName {
	userInfo("T_P_AB_INV_MGR"),
	recycle("R_P_AB_INV_MGR_R");

	private String value;
	private InvMgrTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
