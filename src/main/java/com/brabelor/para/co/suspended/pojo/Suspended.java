/*
 * Auditable parameter record for a security's suspension or resumption in a portfolio. It holds
 * portfolio, security, variety, flag, reason and the begin and end dates as plain strings.
 */
package com.brabelor.para.co.suspended.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/** 
 * @include: {@link AuditableParamPojo}
 * @explain: 停复牌Pojo
 */
public class Suspended extends AuditableParamPojo{

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as an empty string, so a getter returns null only after its setter was
	 * given null.
	 */
	private String c_PORT_CODE = "";// 组合代码
	private String c_SEC_CODE = "";// 证券代码
	private String c_DV_INVEST_CLS= "";// 品种代码
	private String c_DTA_CODE= "";// 停复牌标识
	private String c_DESC= "";// 停复牌原因
	/**
	 * Dates are kept as strings. This class does not check or enforce any format.
	 */
	private String d_BEGIN= "";// 开始日期
	private String d_END= "";// 结束日期
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}
	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
	
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}
	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}
	
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	
	public String getD_BEGIN() {
		return d_BEGIN;
	}
	public void setD_BEGIN(String d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}
	
	public String getD_END() {
		return d_END;
	}
	public void setD_END(String d_END) {
		this.d_END = d_END;
	}

}
