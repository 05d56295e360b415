/*
 * Holds one execution-plan row: its code, name, type, description and order, plus the parent-plan
 * and node codes that only the tree query fills. Every String field starts as "" and n_ORDER as 0,
 * so a field that a query does not read stays empty rather than null. A setter given a null from
 * the result set stores that null.
 */
package com.brabelor.para.ao.execplan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 执行方案
 */
public class ExecPlan extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PLAN_CODE = "";
	private String c_PLAN_NAME = "";
	private String c_PLAN_TYPE = "";
	private String c_PLAN_CODE_P = "";
	/**
	 * The tree query does not read C_FRFER_CODE, so this stays "" there.
	 */
	private String c_FRFER_CODE = "";
	private String c_DESC = "";
	/**
	 * The tree query does not read N_ORDER, so this stays 0 there.
	 */
	private int n_ORDER = 0;
	private String c_NODE_CODE = "";
	private String c_NODE_CODE_P = "";

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_PLAN_NAME() {
		return c_PLAN_NAME;
	}

	public void setC_PLAN_NAME(String c_PLAN_NAME) {
		this.c_PLAN_NAME = c_PLAN_NAME;
	}

	public String getC_PLAN_TYPE() {
		return c_PLAN_TYPE;
	}

	public void setC_PLAN_TYPE(String c_PLAN_TYPE) {
		this.c_PLAN_TYPE = c_PLAN_TYPE;
	}

	public String getC_PLAN_CODE_P() {
		return c_PLAN_CODE_P;
	}

	public void setC_PLAN_CODE_P(String c_PLAN_CODE_P) {
		this.c_PLAN_CODE_P = c_PLAN_CODE_P;
	}

	public String getC_FRFER_CODE() {
		return c_FRFER_CODE;
	}

	public void setC_FRFER_CODE(String c_FRFER_CODE) {
		this.c_FRFER_CODE = c_FRFER_CODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public int getN_ORDER() {
		return n_ORDER;
	}

	public void setN_ORDER(int n_ORDER) {
		this.n_ORDER = n_ORDER;
	}

	public String getC_NODE_CODE() {
		return c_NODE_CODE;
	}

	public void setC_NODE_CODE(String c_NODE_CODE) {
		this.c_NODE_CODE = c_NODE_CODE;
	}

	public String getC_NODE_CODE_P() {
		return c_NODE_CODE_P;
	}

	public void setC_NODE_CODE_P(String c_NODE_CODE_P) {
		this.c_NODE_CODE_P = c_NODE_CODE_P;
	}
}
