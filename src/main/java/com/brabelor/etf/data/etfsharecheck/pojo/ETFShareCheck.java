/*
 * Holds one row of an ETF share check: a check date and portfolio code as strings, six double
 * quantities, and the last updater and update time, all through plain getters and setters. Unset
 * doubles read as 0.0 and unset strings as null, since no field has an initializer.
 */
package com.brabelor.etf.data.etfsharecheck.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class ETFShareCheck extends BasePojo {

	/**
	 * Fixed so that serialized instances still deserialize after recompiles that keep the class
	 * shape compatible.
	 */
	private static final long serialVersionUID = 3586707817461152572L;
	
	/**
	 * Kept as text, so no date parsing or format check happens here.
	 */
	private String d_CHECK;
	private String c_PORT_CODE;
	private double n_CNFE;
	private double n_CNJZFE;
	private double n_SGWMCFE;
	private double n_SYS_SUM;
	private double n_ZDFE;
	/**
	 * Stored as a double like the quantities above, not as a flag or code.
	 */
	private double n_CHECK_RESULT;
	private String c_UPDATE_BY;
	private String c_UPDATE_TIME;
	
	
	public String getD_CHECK() {
		return d_CHECK;
	}
	public void setD_CHECK(String d_CHECK) {
		this.d_CHECK = d_CHECK;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public double getN_CNFE() {
		return n_CNFE;
	}
	public void setN_CNFE(double n_CNFE) {
		this.n_CNFE = n_CNFE;
	}
	public double getN_CNJZFE() {
		return n_CNJZFE;
	}
	public void setN_CNJZFE(double n_CNJZFE) {
		this.n_CNJZFE = n_CNJZFE;
	}
	public double getN_SGWMCFE() {
		return n_SGWMCFE;
	}
	public void setN_SGWMCFE(double n_SGWMCFE) {
		this.n_SGWMCFE = n_SGWMCFE;
	}
	public double getN_SYS_SUM() {
		return n_SYS_SUM;
	}
	public void setN_SYS_SUM(double n_SYS_SUM) {
		this.n_SYS_SUM = n_SYS_SUM;
	}
	public double getN_ZDFE() {
		return n_ZDFE;
	}
	public void setN_ZDFE(double n_ZDFE) {
		this.n_ZDFE = n_ZDFE;
	}
	public double getN_CHECK_RESULT() {
		return n_CHECK_RESULT;
	}
	public void setN_CHECK_RESULT(double n_CHECK_RESULT) {
		this.n_CHECK_RESULT = n_CHECK_RESULT;
	}
	public String getC_UPDATE_BY() {
		return c_UPDATE_BY;
	}
	public void setC_UPDATE_BY(String c_UPDATE_BY) {
		this.c_UPDATE_BY = c_UPDATE_BY;
	}
	public String getC_UPDATE_TIME() {
		return c_UPDATE_TIME;
	}
	public void setC_UPDATE_TIME(String c_UPDATE_TIME) {
		this.c_UPDATE_TIME = c_UPDATE_TIME;
	}
	
	
	
	
	
}
