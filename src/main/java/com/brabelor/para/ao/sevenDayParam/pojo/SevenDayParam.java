/*
 * Holds one seven-day parameter row: C_PORT_CODE, C_DSP_CODE, the parameter value, C_BHGZR and a
 * begin date, plus the audit fields of AuditableParamPojo. Each field name is spelled exactly as a
 * SevenDayParamColumnName constant.
 */
package com.brabelor.para.ao.sevenDayParam.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 七日年化收益参数设置
 */
public class SevenDayParam extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";
	private String c_DSP_CODE = "";
	private String c_DV_PARAMS_VALUE = "";
	private String c_BHGZR = "";
	/**
	 * The string fields start empty, but d_BEGIN starts null and stays null until it is set.
	 */
	private Date d_BEGIN;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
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

	public String getC_BHGZR() {
		return c_BHGZR;
	}

	public void setC_BHGZR(String c_BHGZR) {
		this.c_BHGZR = c_BHGZR;
	}

	public Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}
}
