/*
 * Enum whose single constant's toString returns the plan table name.
 */
package com.brabelor.para.ao.jtwfsyplan.dao;

public enum JTWFSYPlanTableName {

	userInfo("T_P_AO_WFSY_PLAN");
	private String value;

	private JTWFSYPlanTableName(String value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}

}
