/*
 * Carries one portfolio's stored codes as plain string fields on top of the audit properties
 * inherited from AuditableParamPojo, with one getter and setter per field and no logic between
 * them. The value-type, organization and accounting codes each have a companion field with the _I
 * suffix that is stored separately and never derived from its partner here.
 */
package com.brabelor.para.co.tcsjzhsz.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * <p>Description: 投资组合数值存储 TCZHSZ </p>
 */
public class TCZHSZ extends AuditableParamPojo{
	  private String c_PORT_CODE;//投资组合代码
	  private String c_DC_CODE;//数值类型代码
	  private String c_DC_CODE_I;//数值类型代码（隐藏）
	  private String c_TD_CODE;//交易数据代码
	  private String c_ORG_CODE;//机构代码（组合经理）
	  private String c_ORG_CODE_I;//机构代码（组合经理,隐藏）
	  private String c_CA_CODE;//核算代码
	  private String c_CA_CODE_I;//核算代码（隐藏）
	/**
	 * Accessors only store and return the reference, so null and empty strings pass through
	 * unchecked.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public String getC_DC_CODE_I() {
		return c_DC_CODE_I;
	}
	public void setC_DC_CODE_I(String c_DC_CODE_I) {
		this.c_DC_CODE_I = c_DC_CODE_I;
	}
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
	public String getC_TD_CODE() {
		return c_TD_CODE;
	}
	public void setC_TD_CODE(String c_TD_CODE) {
		this.c_TD_CODE = c_TD_CODE;
	}
	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}
	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}
	public String getC_ORG_CODE_I() {
		return c_ORG_CODE_I;
	}
	public void setC_ORG_CODE_I(String c_ORG_CODE_I) {
		this.c_ORG_CODE_I = c_ORG_CODE_I;
	}
	public String getC_CA_CODE() {
		return c_CA_CODE;
	}
	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}
	public String getC_CA_CODE_I() {
		return c_CA_CODE_I;
	}
	public void setC_CA_CODE_I(String c_CA_CODE_I) {
		this.c_CA_CODE_I = c_CA_CODE_I;
	}
}
