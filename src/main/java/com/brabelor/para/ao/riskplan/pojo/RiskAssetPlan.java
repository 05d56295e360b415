/*
 * Holds one RiskAssetPlan setting: security, market and security variety codes, investment class,
 * issue mode and the two counts n_TIME_LIMIT and n_AMORTIZE_DAY. Audit fields come from
 * AuditableParamPojo.
 */
package com.brabelor.para.ao.riskplan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * RiskAssetPlan
 */
public class RiskAssetPlan extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The counts are primitive ints, so an unset value reads 0 and can never be null.
	 */
	private int n_TIME_LIMIT = 0;
	/**
	 * String fields default to "", not null.
	 */
	private String c_SEC_CODE = "";
	private String c_MKT_CODE = "";
	private int n_AMORTIZE_DAY = 0;
	private String c_SEC_VAR_CODE = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ISSUE_MODE = "";

	public int getN_TIME_LIMIT() {
		return n_TIME_LIMIT;
	}

	public void setN_TIME_LIMIT(int n_TIME_LIMIT) {
		this.n_TIME_LIMIT = n_TIME_LIMIT;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public int getN_AMORTIZE_DAY() {
		return n_AMORTIZE_DAY;
	}

	public void setN_AMORTIZE_DAY(int n_AMORTIZE_DAY) {
		this.n_AMORTIZE_DAY = n_AMORTIZE_DAY;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}
}
