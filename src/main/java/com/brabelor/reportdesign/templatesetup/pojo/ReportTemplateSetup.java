/*
 * Holds one report template setup as plain string fields: portfolio, report code and name,
 * valuation method and platform, unit, rate-date mode, and last update time and user. Each field
 * has its own getter/setter pair.
 */
package com.brabelor.reportdesign.templatesetup.pojo;

import com.brabelor.framework.api.common.co.ParamPojo;

public class ReportTemplateSetup extends ParamPojo {

	private static final long serialVersionUID = 1L;
	
	private String c_PORT_CODE;//组合代码
	
	private String c_REPORT_CODE;//报表代码
	
	private String c_REPORT_NAME;//报表名称
	
	private String c_DC_CODE;//估值方法
	
	private String c_DV_PLAT;//估值平台
	
	/**
	 * Unlike every other field, this name starts with an uppercase C. Its accessors
	 * getC_UNIT_CODE/setC_UNIT_CODE still give the same bean property name as the other fields.
	 */
	private String C_UNIT_CODE;//报表单位
	
	private String c_DV_RATE_DATE;//日期调汇方式
	
	/**
	 * The update time is kept as a String, so any formatting or parsing is left to callers.
	 */
	private String c_UPDATE_TIME;//更新时间
	
	private String c_UPDATE_BY;//更新人

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_REPORT_CODE() {
		return c_REPORT_CODE;
	}

	public void setC_REPORT_CODE(String c_REPORT_CODE) {
		this.c_REPORT_CODE = c_REPORT_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String c_DV_PLAT) {
		this.c_DV_PLAT = c_DV_PLAT;
	}

	public String getC_UNIT_CODE() {
		return C_UNIT_CODE;
	}

	public void setC_UNIT_CODE(String c_UNIT_CODE) {
		// No this. is needed because the field C_UNIT_CODE and the parameter c_UNIT_CODE differ by
		// case, so they do not shadow each other.
		C_UNIT_CODE = c_UNIT_CODE;
	}

	public String getC_DV_RATE_DATE() {
		return c_DV_RATE_DATE;
	}

	public void setC_DV_RATE_DATE(String c_DV_RATE_DATE) {
		this.c_DV_RATE_DATE = c_DV_RATE_DATE;
	}

	/**
	 * A static accessor that only returns the fixed serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_UPDATE_TIME() {
		return c_UPDATE_TIME;
	}

	public void setC_UPDATE_TIME(String c_UPDATE_TIME) {
		this.c_UPDATE_TIME = c_UPDATE_TIME;
	}

	public String getC_UPDATE_BY() {
		return c_UPDATE_BY;
	}

	public void setC_UPDATE_BY(String c_UPDATE_BY) {
		this.c_UPDATE_BY = c_UPDATE_BY;
	}

	public String getC_REPORT_NAME() {
		return c_REPORT_NAME;
	}

	public void setC_REPORT_NAME(String c_REPORT_NAME) {
		this.c_REPORT_NAME = c_REPORT_NAME;
	}
	
}
