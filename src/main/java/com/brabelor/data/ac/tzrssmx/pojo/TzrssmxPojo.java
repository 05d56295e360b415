/*
 * Holds one record of text codes, two dates and balance, sell and day figures; each accessor pair
 * stores and returns its value unchanged, with no checks between fields.
 */
package com.brabelor.data.ac.tzrssmx.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * 投资人损失明细.
 */
public class TzrssmxPojo extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_DATA_TYPE = "";
	private String c_PORT_CODE = "";
	private String c_SH_ACC_CODE = "";
	/**
	 * Both dates default to null, so readers must handle an unset date; the getter returns the
	 * stored Date instance itself, so mutating that object changes this pojo too.
	 */
	private Date d_CONFIRM = null;
	private Date d_SELL = null;
	/**
	 * The numeric fields are primitives, so an unset value reads as zero and cannot be told apart
	 * from a real zero.
	 */
	private double n_AMOUNT_BAL;
	/**
	 * n_DAY is an int and holds whole numbers only; a fractional value must be rounded or cut
	 * before it is set.
	 */
	private int n_DAY;
	private double n_LAST_BAL;
	private double n_SELL_AMOUNT;
	private double n_SELL_MONEY;

	public String getC_DATA_TYPE() {
		return c_DATA_TYPE;
	}

	public void setC_DATA_TYPE(String c_DATA_TYPE) {
		this.c_DATA_TYPE = c_DATA_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public Date getD_CONFIRM() {
		return d_CONFIRM;
	}

	public void setD_CONFIRM(Date d_CONFIRM) {
		this.d_CONFIRM = d_CONFIRM;
	}

	public Date getD_SELL() {
		return d_SELL;
	}

	public void setD_SELL(Date d_SELL) {
		this.d_SELL = d_SELL;
	}

	public double getN_AMOUNT_BAL() {
		return n_AMOUNT_BAL;
	}

	public void setN_AMOUNT_BAL(double n_AMOUNT_BAL) {
		this.n_AMOUNT_BAL = n_AMOUNT_BAL;
	}

	public int getN_DAY() {
		return n_DAY;
	}

	public void setN_DAY(int n_DAY) {
		this.n_DAY = n_DAY;
	}

	public double getN_LAST_BAL() {
		return n_LAST_BAL;
	}

	public void setN_LAST_BAL(double n_LAST_BAL) {
		this.n_LAST_BAL = n_LAST_BAL;
	}

	public double getN_SELL_AMOUNT() {
		return n_SELL_AMOUNT;
	}

	public void setN_SELL_AMOUNT(double n_SELL_AMOUNT) {
		this.n_SELL_AMOUNT = n_SELL_AMOUNT;
	}

	public double getN_SELL_MONEY() {
		return n_SELL_MONEY;
	}

	public void setN_SELL_MONEY(double n_SELL_MONEY) {
		this.n_SELL_MONEY = n_SELL_MONEY;
	}

}
