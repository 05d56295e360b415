package com.brabelor.para.portPlan.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum PortPlanColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_PLAN_NAME("C_PLAN_NAME"),
	c_ITEM_CODE("C_ITEM_CODE"),
	c_PLAN_TYPE("C_PLAN_TYPE"),
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PortPlanColumnName(String value) {
		this.value = value;
	}

	/**
	 * valueOf looks up the constant name, not this column, so renaming a constant breaks the
	 * lookup of that property.
	 */
	public String toString() {
		return this.value.toString();
	}
}
