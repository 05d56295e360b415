/*
 * Holds one QDII domestic-investment balance row: a portfolio code, a trade date and twelve
 * figures, all kept as Strings that start empty. The accessors read and write the fields directly,
 * with no parsing or checks.
 */
package com.brabelor.data.ac.qdiiGntzYc.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * QDII 境内投资余额.
 */
public class QdiiGntzYc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";
	/**
	 * The trade date is a String, not a Date, so its format is whatever the caller sets; nothing
	 * here parses it.
	 */
	private String d_TRADE = "";
	/**
	 * The figures are Strings too, so no arithmetic or rounding happens in this class, and an
	 * unset figure is "" rather than zero.
	 */
	private String n_YHCK = "";
	private String n_ZZKYZJXJ = "";
	private String n_SGLRJE = "";
	private String n_YHJHGRQDQHK = "";
	private String n_JYSZQQSK = "";
	private String n_ZJLRXJ = "";
	private String n_SHLCJE = "";
	private String n_YHJHGRZDQHK = "";
	private String n_ZFGLFTGF = "";
	private String n_ZJLCXJ = "";
	private String n_ZJLLJZ = "";
	private String n_ZJYQ = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getN_YHCK() {
		return n_YHCK;
	}

	/**
	 * Like every setter here, this accepts null and so replaces the empty default; the getters
	 * return the stored value unchanged.
	 */
	public void setN_YHCK(String n_YHCK) {
		this.n_YHCK = n_YHCK;
	}

	public String getN_ZZKYZJXJ() {
		return n_ZZKYZJXJ;
	}

	public void setN_ZZKYZJXJ(String n_ZZKYZJXJ) {
		this.n_ZZKYZJXJ = n_ZZKYZJXJ;
	}

	public String getN_SGLRJE() {
		return n_SGLRJE;
	}

	public void setN_SGLRJE(String n_SGLRJE) {
		this.n_SGLRJE = n_SGLRJE;
	}

	public String getN_YHJHGRQDQHK() {
		return n_YHJHGRQDQHK;
	}

	public void setN_YHJHGRQDQHK(String n_YHJHGRQDQHK) {
		this.n_YHJHGRQDQHK = n_YHJHGRQDQHK;
	}

	public String getN_JYSZQQSK() {
		return n_JYSZQQSK;
	}

	public void setN_JYSZQQSK(String n_JYSZQQSK) {
		this.n_JYSZQQSK = n_JYSZQQSK;
	}

	public String getN_ZJLRXJ() {
		return n_ZJLRXJ;
	}

	public void setN_ZJLRXJ(String n_ZJLRXJ) {
		this.n_ZJLRXJ = n_ZJLRXJ;
	}

	public String getN_SHLCJE() {
		return n_SHLCJE;
	}

	public void setN_SHLCJE(String n_SHLCJE) {
		this.n_SHLCJE = n_SHLCJE;
	}

	public String getN_YHJHGRZDQHK() {
		return n_YHJHGRZDQHK;
	}

	public void setN_YHJHGRZDQHK(String n_YHJHGRZDQHK) {
		this.n_YHJHGRZDQHK = n_YHJHGRZDQHK;
	}

	public String getN_ZFGLFTGF() {
		return n_ZFGLFTGF;
	}

	public void setN_ZFGLFTGF(String n_ZFGLFTGF) {
		this.n_ZFGLFTGF = n_ZFGLFTGF;
	}

	public String getN_ZJLCXJ() {
		return n_ZJLCXJ;
	}

	public void setN_ZJLCXJ(String n_ZJLCXJ) {
		this.n_ZJLCXJ = n_ZJLCXJ;
	}

	public String getN_ZJLLJZ() {
		return n_ZJLLJZ;
	}

	public void setN_ZJLLJZ(String n_ZJLLJZ) {
		this.n_ZJLLJZ = n_ZJLLJZ;
	}

	public String getN_ZJYQ() {
		return n_ZJYQ;
	}

	public void setN_ZJYQ(String n_ZJYQ) {
		this.n_ZJYQ = n_ZJYQ;
	}

}
