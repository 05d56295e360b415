/*
 * Holds one row of the risk-asset report as a plain bean on top of BasePojo. The row carries
 * portfolio and security identifiers, issue mode, investment type, exchange and market, two money
 * amounts, a rate, analysis and report type, the statistics date and a description. Every String
 * field starts as an empty string, every double as 0 and the date as null, so getD_TRADE is the
 * only getter a fresh row can make return null. The class does no calculation: each getter returns
 * exactly what its setter last stored.
 */
package com.brabelor.data.ai.riskAssetReport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

/**
 * @Description: 风险资产信创安可报表
 */
public class RiskAssetReport extends BasePojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, like every String field here, so callers can compare or
	 * concatenate it without a null check.
	 */
	private String c_PORT_CODE = "";
	//组合名称
	private String c_PORT_NAME = "";
	//证券代码
	private String c_SEC_CODE = "";

	private String c_SEC_VAR_CODE = "";
	//发行方式
	private String c_DV_ISSUE_MODE = "";
	//投资类型
	private String c_DV_INVEST_CLS = "";
	//所属交易所
	private String c_DTA_CODE = "";
	//所属市场
	private String c_MKT_CODE = "";
	//持仓成本
	private double n_PORT_MONEY =0;

	/**
	 * Kept apart from n_PORT_MONEY; nothing here derives one from the other or keeps the two
	 * consistent.
	 */
	private double n_RISK_PORT_MONEY =0;

	/**
	 * Stored as given. This class never recomputes it from the two money fields, so whoever fills
	 * the row must set it.
	 */
	private double n_RATE =0;
	//分析类型
	private String c_FLAG = "";
	//报表类型
	private String c_DV_REPORT_TYPE = "";
	//统计时间
	private Date  d_TRADE = null;

	private String c_DESC = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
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

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public double getN_PORT_MONEY() {
		return n_PORT_MONEY;
	}

	public void setN_PORT_MONEY(double n_PORT_MONEY) {
		this.n_PORT_MONEY = n_PORT_MONEY;
	}

	public double getN_RISK_PORT_MONEY() {
		return n_RISK_PORT_MONEY;
	}

	public void setN_RISK_PORT_MONEY(double n_RISK_PORT_MONEY) {
		this.n_RISK_PORT_MONEY = n_RISK_PORT_MONEY;
	}

	public double getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(double n_RATE) {
		this.n_RATE = n_RATE;
	}

	/**
	 * Can return null, because the date field's default is null and not a placeholder date.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getC_FLAG() {
		return c_FLAG;
	}

	public void setC_FLAG(String c_FLAG) {
		this.c_FLAG = c_FLAG;
	}

	public String getC_DV_REPORT_TYPE() {
		return c_DV_REPORT_TYPE;
	}

	public void setC_DV_REPORT_TYPE(String c_DV_REPORT_TYPE) {
		this.c_DV_REPORT_TYPE = c_DV_REPORT_TYPE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

}
