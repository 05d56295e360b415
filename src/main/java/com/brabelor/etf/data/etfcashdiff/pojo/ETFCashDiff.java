/*
 * Holds one cash-difference row: a date, fund code, amount and fund type. All four are plain
 * strings, so the amount is kept as text and is not parsed or checked here. IETFCashDiffService
 * returns lists of these rows.
 */
package com.brabelor.etf.data.etfcashdiff.pojo;

public class ETFCashDiff {
	
	private String d_Date;
	private String c_FUND_CODE;
	private String n_AMOUNT;
	private String c_FUNDTYPE;
	
	public String getD_Date() {
		return d_Date;
	}
	public void setD_Date(String d_Date) {
		this.d_Date = d_Date;
	}
	public String getC_FUND_CODE() {
		return c_FUND_CODE;
	}
	public void setC_FUND_CODE(String c_FUND_CODE) {
		this.c_FUND_CODE = c_FUND_CODE;
	}
	public String getN_AMOUNT() {
		return n_AMOUNT;
	}
	public void setN_AMOUNT(String n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}
	public String getC_FUNDTYPE() {
		return c_FUNDTYPE;
	}
	public void setC_FUNDTYPE(String c_FUNDTYPE) {
		this.c_FUNDTYPE = c_FUNDTYPE;
	}

}
