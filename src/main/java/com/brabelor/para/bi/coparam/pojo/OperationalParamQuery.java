/*
 * Extends OperationalParam with c_PARAM_TYPE, n_STATE and c_PORT_NAME, each starting as "" and
 * matched by DspParamColumnName constants. n_STATE is kept as a String, and c_PARAM_TYPE's
 * constant maps to an empty column name.
 */
package com.brabelor.para.bi.coparam.pojo;

import com.brabelor.para.bi.coparam.pojo.OperationalParam;

/**
 * 业务参数查询结果
 */
public class OperationalParamQuery extends OperationalParam {

	private static final long serialVersionUID = 1L;
	private String c_PARAM_TYPE = "";
	private String n_STATE = "";
	private String c_PORT_NAME = "";


	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}
	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}
	public String getN_STATE() {
		return n_STATE;
	}
	public void setN_STATE(String n_STATE) {
		this.n_STATE = n_STATE;
	}
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
}
