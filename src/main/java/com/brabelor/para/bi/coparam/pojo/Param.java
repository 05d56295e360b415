/*
 * Holds five string fields, each starting as "", with the same names and types as five fields of
 * OperationalParam; the accessors store and return without checks. Param extends
 * AuditableParamPojo directly rather than OperationalParam, so a Param cannot be passed where an
 * OperationalParam is expected.
 */
package com.brabelor.para.bi.coparam.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 参数设置
 */
public class Param extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_DSP_CODE = "";
	private String c_DV_PARAMS_VALUE = "";
	private String c_DESC = "";


	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public String getC_DSP_CODE() {
		return c_DSP_CODE;
	}
	public void setC_DSP_CODE(String c_DSP_CODE) {
		this.c_DSP_CODE = c_DSP_CODE;
	}
	public String getC_DV_PARAMS_VALUE() {
		return c_DV_PARAMS_VALUE;
	}
	public void setC_DV_PARAMS_VALUE(String c_DV_PARAMS_VALUE) {
		this.c_DV_PARAMS_VALUE = c_DV_PARAMS_VALUE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
