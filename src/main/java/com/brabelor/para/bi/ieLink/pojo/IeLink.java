/*
 * Bean for one fee-link row: the link code, the fee code, its parent fee code and the fee name,
 * with the audit fields inherited from AuditableParamPojo.
 */
package com.brabelor.para.bi.ieLink.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 费用关联（T_P_BI_IE_RELA）
 */
public class IeLink extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Every String field starts as "", so a new IeLink returns "" rather than null until a setter
	 * stores null.
	 */
	private String c_IE_CODE = "";
	private String c_FEE_CODE_P = "";
	private String c_FEE_CODE = "";
	private String c_FEE_NAME = "";


	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}
	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}
	public String getC_FEE_NAME() {
		return c_FEE_NAME;
	}
	public void setC_FEE_NAME(String c_FEE_NAME) {
		this.c_FEE_NAME = c_FEE_NAME;
	}
	public String getC_IE_CODE() {
		return c_IE_CODE;
	}
	public void setC_IE_CODE(String c_IE_CODE) {
		this.c_IE_CODE = c_IE_CODE;
	}
	public String getC_FEE_CODE_P() {
		return c_FEE_CODE_P;
	}
	public void setC_FEE_CODE_P(String c_FEE_CODE_P) {
		this.c_FEE_CODE_P = c_FEE_CODE_P;
	}
}
