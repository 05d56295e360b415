/*
 * Carries a VAT plan's name, code, type and detail string alongside the audit fields of
 * AuditableParamPojo. Each field starts as an empty string, but a setter given null stores null.
 */
package com.brabelor.para.ao.vatPlan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * VATPlan
 */
public class VATPlan extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String planName = "";
	private String planCode = "";
	private String planType = "";
	private String detailStr = "";

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanCode() {
		return planCode;
	}

	public void setPlanCode(String planCode) {
		this.planCode = planCode;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
	}

	public String getDetailStr() {
		return detailStr;
	}

	public void setDetailStr(String detailStr) {
		this.detailStr = detailStr;
	}
}
