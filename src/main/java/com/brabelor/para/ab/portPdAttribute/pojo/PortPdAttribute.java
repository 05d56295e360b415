/*
 * Holds one product-attribute record as ten string fields with plain getters and setters, and
 * extends AuditableParamPojo.
 */
package com.brabelor.para.ab.portPdAttribute.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 组合产品属性（T_P_AB_PORT_PD）
 */
public class PortPdAttribute extends AuditableParamPojo {

	/**
	 * A fixed serialVersionUID, so the class identity used in serialization does not change when
	 * the class shape does.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields start as "", so a new instance reads empty strings until set; setters store whatever
	 * they get, null included. Field names match the PortPdAttributeColumnName constants, and that
	 * enum's valueOf lookup needs the exact spelling.
	 */
	private String c_PORT_CODE = "";
	private String c_OPER_TYPE = "";
	private String c_COLLECT_CODE = "";
	private String c_CLIENT_TYPE = "";
	private String c_INVEST_CODE = "";
	private String c_ASSETS_CODE = "";
	private String c_DAT_MXCODE = "";
	private String c_PORT_TYPE = "";
	private String c_PLAN_TYPE = "";
	private String c_DAT_CODE = "";


	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_OPER_TYPE() {
		return c_OPER_TYPE;
	}
	public void setC_OPER_TYPE(String c_OPER_TYPE) {
		this.c_OPER_TYPE = c_OPER_TYPE;
	}
	public String getC_COLLECT_CODE() {
		return c_COLLECT_CODE;
	}
	public void setC_COLLECT_CODE(String c_COLLECT_CODE) {
		this.c_COLLECT_CODE = c_COLLECT_CODE;
	}
	public String getC_CLIENT_TYPE() {
		return c_CLIENT_TYPE;
	}
	public void setC_CLIENT_TYPE(String c_CLIENT_TYPE) {
		this.c_CLIENT_TYPE = c_CLIENT_TYPE;
	}
	public String getC_INVEST_CODE() {
		return c_INVEST_CODE;
	}
	public void setC_INVEST_CODE(String c_INVEST_CODE) {
		this.c_INVEST_CODE = c_INVEST_CODE;
	}
	public String getC_ASSETS_CODE() {
		return c_ASSETS_CODE;
	}
	public void setC_ASSETS_CODE(String c_ASSETS_CODE) {
		this.c_ASSETS_CODE = c_ASSETS_CODE;
	}
	public String getC_DAT_MXCODE() {
		return c_DAT_MXCODE;
	}
	public void setC_DAT_MXCODE(String c_DAT_MXCODE) {
		this.c_DAT_MXCODE = c_DAT_MXCODE;
	}
	public String getC_PORT_TYPE() {
		return c_PORT_TYPE;
	}
	public void setC_PORT_TYPE(String c_PORT_TYPE) {
		this.c_PORT_TYPE = c_PORT_TYPE;
	}
	public String getC_PLAN_TYPE() {
		return c_PLAN_TYPE;
	}
	public void setC_PLAN_TYPE(String c_PLAN_TYPE) {
		this.c_PLAN_TYPE = c_PLAN_TYPE;
	}
	public String getC_DAT_CODE() {
		return c_DAT_CODE;
	}
	public void setC_DAT_CODE(String c_DAT_CODE) {
		this.c_DAT_CODE = c_DAT_CODE;
	}
}
