/*
 * Carries one T_P_AB_CASH_SETTINGS row between FundReportSettingsDao and its callers. c_PORT_CODE
 * may hold several codes joined by '|', and saveSettings expands them into one row per code.
 */
package com.brabelor.data.ac.fundreport.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.util.Date;

public class FundReportSettings extends BasePojo {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to empty rather than null, so the contains check in saveSettings succeeds unless
	 * null is set explicitly.
	 */
	private String c_PORT_CODE = "";
	
	private double n_PAYABLE_MONEY = 0;
	
	private String c_CURRENT_DEPOSITE = "";
	
	private Date d_SETTING_DATE;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public double getN_PAYABLE_MONEY() {
		return n_PAYABLE_MONEY;
	}

	public void setN_PAYABLE_MONEY(double n_PAYABLE_MONEY) {
		this.n_PAYABLE_MONEY = n_PAYABLE_MONEY;
	}

	public String getC_CURRENT_DEPOSITE() {
		return c_CURRENT_DEPOSITE;
	}

	public void setC_CURRENT_DEPOSITE(String c_CURRENT_DEPOSITE) {
		this.c_CURRENT_DEPOSITE = c_CURRENT_DEPOSITE;
	}

	public Date getD_SETTING_DATE() {
		return d_SETTING_DATE;
	}

	public void setD_SETTING_DATE(Date d_SETTING_DATE) {
		this.d_SETTING_DATE = d_SETTING_DATE;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
