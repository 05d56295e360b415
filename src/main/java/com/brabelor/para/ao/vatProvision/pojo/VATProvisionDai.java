/*
 * Carries five plain string fields with getters and setters on top of AuditableParamPojo's audit
 * fields, and each field starts as an empty string.
 */
package com.brabelor.para.ao.vatProvision.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * VATProvisionDai
 */
public class VATProvisionDai extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String groupNum = "";
	private String taxDaiItemCode = "";
	private String taxDaiItemValue = "";
	private String taxDaiCode = "";
	private String taiDaiIden = "";

	public String getGroupNum() {
		return groupNum;
	}

	/**
	 * Setters store exactly what they are given. Passing null replaces the empty default, and the
	 * getter then returns null.
	 */
	public void setGroupNum(String groupNum) {
		this.groupNum = groupNum;
	}

	public String getTaxDaiItemCode() {
		return taxDaiItemCode;
	}

	public void setTaxDaiItemCode(String taxDaiItemCode) {
		this.taxDaiItemCode = taxDaiItemCode;
	}

	public String getTaxDaiItemValue() {
		return taxDaiItemValue;
	}

	public void setTaxDaiItemValue(String taxDaiItemValue) {
		this.taxDaiItemValue = taxDaiItemValue;
	}

	public String getTaxDaiCode() {
		return taxDaiCode;
	}

	public void setTaxDaiCode(String taxDaiCode) {
		this.taxDaiCode = taxDaiCode;
	}

	public String getTaiDaiIden() {
		return taiDaiIden;
	}

	public void setTaiDaiIden(String taiDaiIden) {
		this.taiDaiIden = taiDaiIden;
	}
}
