/*
 * Carries one position control record: portfolio, account, date with its mark and weekday, opening
 * balance, daily increase and decrease, actual balance and status.
 */
package com.brabelor.data.ac.cashcontrolwb.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * Field names mirror column names in upper case. Amounts are held as strings, so no numeric
 * parsing or rounding happens in this class.
 */
public class CashControlWb extends BasePojo {

	//组合代码
	private String c_PORT_CODE = "";

	// 账户代码
	private String c_CA_CODE = "";

	// 日期
	private String d_DATE;

	// 日期标记
	private String c_DATE_MARK = "";

	// 星期
	private String c_WEEK = "";

	// 期初余额
	private String n_QCYE = "";

	// 本日增加
	private String n_INCREASE = "";

	// 本日减少
	private String n_REDUCE = "";

	// 日实际资金余额
	private String n_BALANCE = "";

	//状态
	private String c_STATUS = "";

	/**
	 * Each getter returns the field as stored, and each setter overwrites it without validation,
	 * so null can be set.
	 */
	public String getC_STATUS() {
		return c_STATUS;
	}

	public void setC_STATUS(String cSTATUS) {
		c_STATUS = cSTATUS;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String cCACODE) {
		c_CA_CODE = cCACODE;
	}

	/**
	 * Returns null until setD_DATE is called, because d_DATE alone has no empty-string default.
	 */
	public String getD_DATE() {
		return d_DATE;
	}

	public String getC_DATE_MARK() {
		return c_DATE_MARK;
	}

	public void setC_DATE_MARK(String cDATEMARK) {
		c_DATE_MARK = cDATEMARK;
	}

	public void setD_DATE(String dDATE) {
		d_DATE = dDATE;
	}

	public String getC_WEEK() {
		return c_WEEK;
	}

	public void setC_WEEK(String cWEEK) {
		c_WEEK = cWEEK;
	}

	public String getN_QCYE() {
		return n_QCYE;
	}

	public void setN_QCYE(String nQCYE) {
		n_QCYE = nQCYE;
	}

	public String getN_INCREASE() {
		return n_INCREASE;
	}

	public void setN_INCREASE(String nINCREASE) {
		n_INCREASE = nINCREASE;
	}

	public String getN_REDUCE() {
		return n_REDUCE;
	}

	public void setN_REDUCE(String nREDUCE) {
		n_REDUCE = nREDUCE;
	}

	public String getN_BALANCE() {
		return n_BALANCE;
	}

	public void setN_BALANCE(String nBALANCE) {
		n_BALANCE = nBALANCE;
	}
}
