/*
 * Maps two logical table keys to the main plan-link table name and its recycle table name.
 * toString returns the physical name.
 */
package com.brabelor.para.ab.portrelaplan.dao;

public enum PortRelaPlanTableName {

	userInfo("T_E_EXEC_PLAN_RELA"), 
	recycle("R_E_EXEC_PLAN_RELA_R");

	private String value;

	private PortRelaPlanTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
