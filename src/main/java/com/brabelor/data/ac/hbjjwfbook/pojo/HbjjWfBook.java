/*
 * Holds one row of the book table T_R_FR_HBJJ_WF_BOOK: a portfolio code, a sell group code, three
 * dates and a set of amounts, read and written only through plain getters and setters.
 * HbjjWfBookSqlbuilder finds each property's column with HbjjWfBookColumnName.valueOf(name), and
 * those constant names match the field names here. A field renamed here but not there makes
 * valueOf throw an IllegalArgumentException. Codes start as empty strings, dates as null, and most
 * amounts as BigDecimal.ZERO.
 */
package com.brabelor.data.ac.hbjjwfbook.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 货币基金尾差台账（T_R_FR_HBJJ_WF_BOOK）.
 */
public class HbjjWfBook extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";
	private String c_SELL_GROUP_CODE = "";
	/**
	 * Starts as null; HbjjWfBookDao.delete matches this date column, D_DATE, when a day is
	 * rebuilt.
	 */
	private Date d_DATE = null;
	private Date d_ENTER = null;
	private Date d_QUIT = null;
	private BigDecimal n_BRLR = BigDecimal.ZERO;
	private BigDecimal n_BRYJBC = BigDecimal.ZERO;
	private BigDecimal n_DRYFSY = BigDecimal.ZERO;
	/**
	 * Unlike the other amounts, this field and n_LJGLF are primitive doubles. They start at 0.0,
	 * can never be null, and hold binary floating-point values rather than exact decimals.
	 */
	private double n_GLF;
	private double n_LJGLF;
	private BigDecimal n_LJYFSY = BigDecimal.ZERO;
	private BigDecimal n_SSZBYE = BigDecimal.ZERO;
	private BigDecimal n_TCZZLR = BigDecimal.ZERO;
	private BigDecimal n_WFPLR = BigDecimal.ZERO;
	private BigDecimal n_WZFYJBC = BigDecimal.ZERO;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SELL_GROUP_CODE() {
		return c_SELL_GROUP_CODE;
	}

	public void setC_SELL_GROUP_CODE(String c_SELL_GROUP_CODE) {
		this.c_SELL_GROUP_CODE = c_SELL_GROUP_CODE;
	}

	public Date getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	public Date getD_ENTER() {
		return d_ENTER;
	}

	public void setD_ENTER(Date d_ENTER) {
		this.d_ENTER = d_ENTER;
	}

	public Date getD_QUIT() {
		return d_QUIT;
	}

	public void setD_QUIT(Date d_QUIT) {
		this.d_QUIT = d_QUIT;
	}

	public BigDecimal getN_BRLR() {
		return n_BRLR;
	}

	/**
	 * Setters store the argument as given, so null can replace the zero default; callers cannot
	 * assume an amount is non-null.
	 */
	public void setN_BRLR(BigDecimal n_BRLR) {
		this.n_BRLR = n_BRLR;
	}

	public BigDecimal getN_BRYJBC() {
		return n_BRYJBC;
	}

	public void setN_BRYJBC(BigDecimal n_BRYJBC) {
		this.n_BRYJBC = n_BRYJBC;
	}

	public BigDecimal getN_DRYFSY() {
		return n_DRYFSY;
	}

	public void setN_DRYFSY(BigDecimal n_DRYFSY) {
		this.n_DRYFSY = n_DRYFSY;
	}

	public double getN_GLF() {
		return n_GLF;
	}

	public void setN_GLF(double n_GLF) {
		this.n_GLF = n_GLF;
	}

	public double getN_LJGLF() {
		return n_LJGLF;
	}

	public void setN_LJGLF(double n_LJGLF) {
		this.n_LJGLF = n_LJGLF;
	}

	public BigDecimal getN_LJYFSY() {
		return n_LJYFSY;
	}

	public void setN_LJYFSY(BigDecimal n_LJYFSY) {
		this.n_LJYFSY = n_LJYFSY;
	}

	public BigDecimal getN_SSZBYE() {
		return n_SSZBYE;
	}

	public void setN_SSZBYE(BigDecimal n_SSZBYE) {
		this.n_SSZBYE = n_SSZBYE;
	}

	public BigDecimal getN_TCZZLR() {
		return n_TCZZLR;
	}

	public void setN_TCZZLR(BigDecimal n_TCZZLR) {
		this.n_TCZZLR = n_TCZZLR;
	}

	public BigDecimal getN_WFPLR() {
		return n_WFPLR;
	}

	public void setN_WFPLR(BigDecimal n_WFPLR) {
		this.n_WFPLR = n_WFPLR;
	}

	public BigDecimal getN_WZFYJBC() {
		return n_WZFYJBC;
	}

	public void setN_WZFYJBC(BigDecimal n_WZFYJBC) {
		this.n_WZFYJBC = n_WZFYJBC;
	}

}
