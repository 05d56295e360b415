package com.brabelor.para.ao.execplan.dao;

/**
 * Maps pojo property names to column names; a property mapped to "" has no column.
 */
public enum ExecPlanColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_PLAN_NAME("C_PLAN_NAME"),
	c_PLAN_TYPE("C_PLAN_TYPE"),
	c_FRFER_CODE("C_FRFER_CODE"),
	c_DESC("C_DESC"),
	n_ORDER("N_ORDER"),
	/**
	 * These four are mapped to "" here, while ExecPlanTreeViewColumnName maps the three code
	 * fields to real columns for the tree query.
	 */
	c_PLAN_CODE_P(""),
	c_NODE_CODE(""),
	c_NODE_CODE_P(""),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private ExecPlanColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
