/*
 * Holds one detail row of the ETF book as text properties. Every field starts as "" and the
 * accessors read and write the fields without checks or conversion.
 */
package com.brabelor.data.ac.etfTbkBook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * ETF 退补款台账明细（T_D_AC_ETF_TBKBOOK_SUB）.
 */
public class EtfTbkBookSub extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_IDEN_RELA = "";
	/**
	 * The only date property here. If it is used as a query parameter name, D_ADJUST takes the
	 * to_date equality branch, so its text must be in yyyy-MM-dd form.
	 */
	private String d_ADJUST = "";
	/**
	 * Amounts and prices are held as text, so an unset value is "" rather than 0 and must be
	 * checked before it is parsed as a number.
	 */
	private String n_ADJUST_TBK = "";
	private String n_CLOSE_PRICE = "";
	private String n_REAL_TBK = "";
	private String n_SG_REPLACE = "";
	private String n_SH_REPLACE = "";
	private String n_TD_PRICE = "";

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

	public String getD_ADJUST() {
		return d_ADJUST;
	}

	public void setD_ADJUST(String d_ADJUST) {
		this.d_ADJUST = d_ADJUST;
	}

	public String getN_ADJUST_TBK() {
		return n_ADJUST_TBK;
	}

	public void setN_ADJUST_TBK(String n_ADJUST_TBK) {
		this.n_ADJUST_TBK = n_ADJUST_TBK;
	}

	public String getN_CLOSE_PRICE() {
		return n_CLOSE_PRICE;
	}

	public void setN_CLOSE_PRICE(String n_CLOSE_PRICE) {
		this.n_CLOSE_PRICE = n_CLOSE_PRICE;
	}

	public String getN_REAL_TBK() {
		return n_REAL_TBK;
	}

	public void setN_REAL_TBK(String n_REAL_TBK) {
		this.n_REAL_TBK = n_REAL_TBK;
	}

	public String getN_SG_REPLACE() {
		return n_SG_REPLACE;
	}

	public void setN_SG_REPLACE(String n_SG_REPLACE) {
		this.n_SG_REPLACE = n_SG_REPLACE;
	}

	public String getN_SH_REPLACE() {
		return n_SH_REPLACE;
	}

	public void setN_SH_REPLACE(String n_SH_REPLACE) {
		this.n_SH_REPLACE = n_SH_REPLACE;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

}
