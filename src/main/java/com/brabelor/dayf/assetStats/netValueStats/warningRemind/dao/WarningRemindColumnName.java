/*
 * Maps each constant to a column name used by the reminder queries, such as C_PORT_CODE or D_BIZ;
 * toString returns that name, so id yields C_IDEN.
 */
package com.brabelor.dayf.assetStats.netValueStats.warningRemind.dao;

public enum WarningRemindColumnName {
	
	c_PORT_CODE("C_PORT_CODE"),
	d_BIZ("D_BIZ"),
	c_MES_REMIND("C_MES_REMIND"),
	c_OTHER("C_OTHER"),
	c_MES_TYPE("C_MES_TYPE"),
	c_DSP_CODE("C_DSP_CODE"),
	id("C_IDEN");
	

	private String value;

	private WarningRemindColumnName(String name) {
		this.value = name;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}

}
