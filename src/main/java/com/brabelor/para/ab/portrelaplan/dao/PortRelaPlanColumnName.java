/*
 * Maps plan-link bean property names to their database column names. toString returns the column
 * name, so a constant placed in a string gives the column name rather than the property name.
 */
package com.brabelor.para.ab.portrelaplan.dao;

public enum PortRelaPlanColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_PLAN_TYPE("C_PLAN_TYPE"),
	c_PLAN_CODE("C_PLAN_CODE"),
	c_DESC("C_DESC"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	c_PORT_NAME("C_PORT_NAME"),
	auditState("N_CHECK_STATE"),
	c_PARAM_TYPE("");
	
	private String value;
	
	private PortRelaPlanColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
