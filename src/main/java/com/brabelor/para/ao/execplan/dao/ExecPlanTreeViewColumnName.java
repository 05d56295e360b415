package com.brabelor.para.ao.execplan.dao;

/**
 * Maps pojo property names to column names; a property mapped to "" has no column.
 */
public enum ExecPlanTreeViewColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_PLAN_NAME("C_PLAN_NAME"),
	c_PLAN_TYPE("C_PLAN_TYPE"),
	c_PLAN_CODE_P("C_PLAN_CODE_P"),
	c_NODE_CODE("C_NODE_CODE"),
	c_NODE_CODE_P("C_NODE_CODE_P"),
	c_DESC("C_DESC"),
	/**
	 * c_FRFER_CODE and n_ORDER are plan-table columns that this tree mapping leaves as "".
	 */
	c_FRFER_CODE(""),
	n_ORDER(""),
	startUseDate(""),
	endUseDate(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private ExecPlanTreeViewColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
