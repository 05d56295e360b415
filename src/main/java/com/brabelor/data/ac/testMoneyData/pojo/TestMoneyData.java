/*
 * Auditable parameter record for one test money entry. It holds the trade and settlement dates,
 * portfolio, market, currency, amount, description and depository code, each as a string with a
 * plain getter and setter.
 */
package com.brabelor.data.ac.testMoneyData.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class TestMoneyData extends AuditableParamPojo{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Both dates are stored as strings, so any format checking falls to whoever sets them.
	 */
	private String d_TRADE;
	private String d_SETT;
	private String c_PORT_CODE;
	private String c_MKT_CODE;
	private String c_CURRENCY;
	/**
	 * The amount is a string as well, so numeric parsing and precision are left to callers.
	 */
	private String n_SS_MONEY;
	private String c_DESC;
	private String c_DC_CODE;
	
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public String getC_CURRENCY() {
		return c_CURRENCY;
	}
	public void setC_CURRENCY(String c_CURRENCY) {
		this.c_CURRENCY = c_CURRENCY;
	}
	public String getD_SETT() {
		return d_SETT;
	}
	public void setD_SETT(String d_SETT) {
		this.d_SETT = d_SETT;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getN_SS_MONEY() {
		return n_SS_MONEY;
	}
	public void setN_SS_MONEY(String n_SS_MONEY) {
		this.n_SS_MONEY = n_SS_MONEY;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
}
