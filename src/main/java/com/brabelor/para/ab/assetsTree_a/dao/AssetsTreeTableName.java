/*
 * Maps two symbolic names to table names, which toString returns so each constant can stand in for
 * its table name.
 */
package com.brabelor.para.ab.assetsTree_a.dao;

public enum AssetsTreeTableName {
	userInfo("T_P_AB_ASS_TR"),
	recycle("R_P_AB_ASS_TR_R"),;

	private String value;
	
	private AssetsTreeTableName(String value) 
	{
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
