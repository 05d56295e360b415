/*
 * Holds one record of the ETF book as text properties, with its detail rows attached as a list of
 * EtfTbkBookSub. Every String property starts as "" so a fresh object reads as blank text, while
 * the detail list starts as null. The getters and setters only read and write the fields, with no
 * checks or conversion.
 */
package com.brabelor.data.ac.etfTbkBook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * ETF 退补款台账（T_D_AC_ETF_TBKBOOK）.
 */
public class EtfTbkBook extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_FUND_CODE = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	/**
	 * Date kept as text. As a query parameter name, D_TRADE goes through to_date with the
	 * yyyy-MM-dd mask in setWhereSql, so the text must follow that form.
	 */
	private String d_TRADE = "";
	/**
	 * Starts as null, not as an empty list, so readers must check for null before iterating. The
	 * setter keeps the list reference it is given.
	 */
	private List<EtfTbkBookSub> etfTbkBookSubList = null;
	private String n_AMOUNT = "";
	private String n_DELIVERY_TBK = "";
	private String n_PURCHASE_TBK = "";
	private String n_RECEIVED_TBK = "";
	private String n_REDEEM_TBK = "";
	private String d_BOOK = "";
	/**
	 * As a parameter name, D_END is only five characters long. The _END branch needs a length
	 * above 6, so that test fails and D_END becomes an equality on the date column D_END rather
	 * than an upper bound.
	 */
	private String d_END = "";

	public String getC_FUND_CODE() {
		return c_FUND_CODE;
	}

	public void setC_FUND_CODE(String c_FUND_CODE) {
		this.c_FUND_CODE = c_FUND_CODE;
	}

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

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public List<EtfTbkBookSub> getEtfTbkBookSubList() {
		return etfTbkBookSubList;
	}

	public void setEtfTbkBookSubList(List<EtfTbkBookSub> etfTbkBookSubList) {
		this.etfTbkBookSubList = etfTbkBookSubList;
	}

	public String getN_AMOUNT() {
		return n_AMOUNT;
	}

	public void setN_AMOUNT(String n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public String getN_DELIVERY_TBK() {
		return n_DELIVERY_TBK;
	}

	public void setN_DELIVERY_TBK(String n_DELIVERY_TBK) {
		this.n_DELIVERY_TBK = n_DELIVERY_TBK;
	}

	public String getN_PURCHASE_TBK() {
		return n_PURCHASE_TBK;
	}

	public void setN_PURCHASE_TBK(String n_PURCHASE_TBK) {
		this.n_PURCHASE_TBK = n_PURCHASE_TBK;
	}

	public String getN_RECEIVED_TBK() {
		return n_RECEIVED_TBK;
	}

	public void setN_RECEIVED_TBK(String n_RECEIVED_TBK) {
		this.n_RECEIVED_TBK = n_RECEIVED_TBK;
	}

	public String getN_REDEEM_TBK() {
		return n_REDEEM_TBK;
	}

	public void setN_REDEEM_TBK(String n_REDEEM_TBK) {
		this.n_REDEEM_TBK = n_REDEEM_TBK;
	}

	public String getD_BOOK() {
		return d_BOOK;
	}

	public void setD_BOOK(String d_BOOK) {
		this.d_BOOK = d_BOOK;
	}

	public String getD_END() {
		return d_END;
	}

	public void setD_END(String d_END) {
		this.d_END = d_END;
	}

}
