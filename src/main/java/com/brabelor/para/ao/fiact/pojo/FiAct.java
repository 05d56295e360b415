/*
 * Holds one investment-cost method setting: the plan it belongs to, market, security variety and
 * code, several c_DV_ codes and a description. Every field is a String that starts as "", n_FCLX
 * included, so unset fields read as empty text rather than null.
 */
package com.brabelor.para.ao.fiact.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 投资成本计算方法设置
 */
public class FiAct extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Ties the setting to a plan. FiActSqlBuilder.getSelectAllFiPlan selects on this column.
	 */
	private String c_PLAN_CODE = "";
	private String c_MKT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DV_AI_MOD = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ACC_MODE_ACT = "";
	private String c_DV_INT_MODE = "";
	private String c_DV_PF_FAX_DIV = "";
	private String c_DV_PF_ACC_DIV = "";
	private String c_DV_ACC_MODE_MTV = "";
	private String c_DESC = "";
	private String c_SEC_CODE = "";
	/**
	 * This is kept as text despite the n_ prefix, unlike ExecPlan's int n_ORDER, so a caller
	 * comparing it numerically must parse it first.
	 */
	private String n_FCLX = "";

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ACC_MODE_ACT() {
		return c_DV_ACC_MODE_ACT;
	}

	public void setC_DV_ACC_MODE_ACT(String c_DV_ACC_MODE_ACT) {
		this.c_DV_ACC_MODE_ACT = c_DV_ACC_MODE_ACT;
	}

	public String getC_DV_INT_MODE() {
		return c_DV_INT_MODE;
	}

	public void setC_DV_INT_MODE(String c_DV_INT_MODE) {
		this.c_DV_INT_MODE = c_DV_INT_MODE;
	}

	public String getC_DV_PF_FAX_DIV() {
		return c_DV_PF_FAX_DIV;
	}

	public void setC_DV_PF_FAX_DIV(String c_DV_PF_FAX_DIV) {
		this.c_DV_PF_FAX_DIV = c_DV_PF_FAX_DIV;
	}

	public String getC_DV_PF_ACC_DIV() {
		return c_DV_PF_ACC_DIV;
	}

	public void setC_DV_PF_ACC_DIV(String c_DV_PF_ACC_DIV) {
		this.c_DV_PF_ACC_DIV = c_DV_PF_ACC_DIV;
	}

	public String getC_DV_ACC_MODE_MTV() {
		return c_DV_ACC_MODE_MTV;
	}

	public void setC_DV_ACC_MODE_MTV(String c_DV_ACC_MODE_MTV) {
		this.c_DV_ACC_MODE_MTV = c_DV_ACC_MODE_MTV;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getN_FCLX() {
		return n_FCLX;
	}

	public void setN_FCLX(String n_FCLX) {
		// Stores the argument as given, so a null replaces the "" default.
		this.n_FCLX = n_FCLX;
	}
}
