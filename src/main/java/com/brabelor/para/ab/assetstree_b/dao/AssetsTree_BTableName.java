/*
 * Table names for the tree's portfolio rows and their recycle copy; toString yields the name.
 */
package com.brabelor.para.ab.assetstree_b.dao;

public enum AssetsTree_BTableName {
	userInfo("T_P_AB_ASS_TR_SUB"),
	recycle("R_P_AB_ASS_TR_SUB_R");

	private String value;
	private AssetsTree_BTableName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
