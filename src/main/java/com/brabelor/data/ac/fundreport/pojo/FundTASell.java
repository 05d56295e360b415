/*
 * Holds one T_P_AB_CASH_SELL_TA row, with field names matching FundTASellColumnName. The id and
 * audit columns are not declared here. The setters store values as given, with no checks.
 */
package com.brabelor.data.ac.fundreport.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * The pojo to table named T_P_AB_CASH_SELL_TA
 **/
public class FundTASell extends AuditableParamPojo {	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts as an empty string, so an unset value reads as "" rather than
	 * null.
	 */
	private String c_PORT_CODE = "";
	
	private String c_PORT_CLS_CODE = "";
	
	private String c_DS_CODE = "";
	
	/**
	 * Dates are kept as text, so no parsing or validation happens here; the format depends on what
	 * callers set.
	 */
	private String d_SELL = "";
	
	private String d_CONFIRM = "";

	private String d_SETT = "";
	
	private String c_CA_CODE_SETT = "";
	
	/**
	 * Held as a double, so amounts carry binary floating-point rounding; it defaults to 0 when
	 * unset.
	 */
	private double n_SETT_MONEY = 0;
	
	private String c_DATA_TYPE = "";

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

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getD_SELL() {
		return d_SELL;
	}

	public void setD_SELL(String d_SELL) {
		this.d_SELL = d_SELL;
	}

	public String getD_CONFIRM() {
		return d_CONFIRM;
	}

	public void setD_CONFIRM(String d_CONFIRM) {
		this.d_CONFIRM = d_CONFIRM;
	}

	public String getD_SETT() {
		return d_SETT;
	}

	public void setD_SETT(String d_SETT) {
		this.d_SETT = d_SETT;
	}

	public String getC_CA_CODE_SETT() {
		return c_CA_CODE_SETT;
	}

	public void setC_CA_CODE_SETT(String c_CA_CODE_SETT) {
		this.c_CA_CODE_SETT = c_CA_CODE_SETT;
	}

	public double getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}

	public void setN_SETT_MONEY(double n_SETT_MONEY) {
		this.n_SETT_MONEY = n_SETT_MONEY;
	}

	public String getC_DATA_TYPE() {
		return c_DATA_TYPE;
	}

	public void setC_DATA_TYPE(String c_DATA_TYPE) {
		this.c_DATA_TYPE = c_DATA_TYPE;
	}

	/**
	 * Static accessor for the serialization constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}	
	
}
