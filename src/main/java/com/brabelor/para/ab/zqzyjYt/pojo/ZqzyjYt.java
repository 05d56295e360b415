/*
 * Holds one auditable parameter record carrying a security code and a portfolio code. Its decimal
 * fields are BigDecimal and start at zero, its two dates start as null, and the int field n_JXTS
 * starts at 0. Accessors only store and return values; nothing is computed between the fields
 * here.
 */
package com.brabelor.para.ab.zqzyjYt.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.math.BigDecimal;
import java.util.Date;

public class ZqzyjYt extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	private String c_SEC_CODE = "";
	/**
	 * BigDecimal fields start at BigDecimal.ZERO, so a fresh record reads as 0 rather than null
	 * until a setter stores null.
	 */
	private BigDecimal n_RATE = BigDecimal.ZERO;
	/**
	 * d_Begin is spelled with mixed case, unlike the other fields, so its accessors are getD_Begin
	 * and setD_Begin.
	 */
	private Date d_Begin = null;
	private BigDecimal n_REALRATE = BigDecimal.ZERO;
	/**
	 * n_JXTS is a primitive int, so it cannot be null and defaults to 0.
	 */
	private int n_JXTS = 0;
	private BigDecimal n_AFTERTXCB = BigDecimal.ZERO;
	private BigDecimal n_DAYRATE = BigDecimal.ZERO;
	private BigDecimal n_LXSR = BigDecimal.ZERO;
	private BigDecimal n_BEFORETXCB = BigDecimal.ZERO;
	private BigDecimal n_AMORTIZEDYZJ = BigDecimal.ZERO;
	private BigDecimal n_YZJYE = BigDecimal.ZERO;

	private String c_PORT_CODE = "";
	/**
	 * d_PREDICT starts as null like d_Begin, so readers must handle both dates being unset.
	 */
	private Date d_PREDICT = null;
	private BigDecimal n_YSLX = BigDecimal.ZERO;

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public Date getD_PREDICT() {
		return d_PREDICT;
	}
	public void setD_PREDICT(Date d_PREDICT) {
		this.d_PREDICT = d_PREDICT;
	}
	public BigDecimal getN_YSLX() {
		return n_YSLX;
	}
	public void setN_YSLX(BigDecimal n_YSLX) {
		this.n_YSLX = n_YSLX;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public BigDecimal getN_RATE() {
		return n_RATE;
	}
	public void setN_RATE(BigDecimal n_RATE) {
		// Setters store the given BigDecimal as passed, and null is accepted in place of the zero
		// default.
		this.n_RATE = n_RATE;
	}
	public Date getD_Begin() {
		return d_Begin;
	}
	public void setD_Begin(Date d_Begin) {
		this.d_Begin = d_Begin;
	}
	public BigDecimal getN_REALRATE() {
		return n_REALRATE;
	}
	public void setN_REALRATE(BigDecimal n_REALRATE) {
		this.n_REALRATE = n_REALRATE;
	}
	public int getN_JXTS() {
		return n_JXTS;
	}
	public void setN_JXTS(int n_JXTS) {
		this.n_JXTS = n_JXTS;
	}
	public BigDecimal getN_AFTERTXCB() {
		return n_AFTERTXCB;
	}
	public void setN_AFTERTXCB(BigDecimal n_AFTERTXCB) {
		this.n_AFTERTXCB = n_AFTERTXCB;
	}
	public BigDecimal getN_DAYRATE() {
		return n_DAYRATE;
	}
	public void setN_DAYRATE(BigDecimal n_DAYRATE) {
		this.n_DAYRATE = n_DAYRATE;
	}
	public BigDecimal getN_LXSR() {
		return n_LXSR;
	}
	public void setN_LXSR(BigDecimal n_LXSR) {
		this.n_LXSR = n_LXSR;
	}
	public BigDecimal getN_BEFORETXCB() {
		return n_BEFORETXCB;
	}
	public void setN_BEFORETXCB(BigDecimal n_BEFORETXCB) {
		this.n_BEFORETXCB = n_BEFORETXCB;
	}
	public BigDecimal getN_AMORTIZEDYZJ() {
		return n_AMORTIZEDYZJ;
	}
	public void setN_AMORTIZEDYZJ(BigDecimal n_AMORTIZEDYZJ) {
		this.n_AMORTIZEDYZJ = n_AMORTIZEDYZJ;
	}
	public BigDecimal getN_YZJYE() {
		return n_YZJYE;
	}
	public void setN_YZJYE(BigDecimal n_YZJYE) {
		this.n_YZJYE = n_YZJYE;
	}
}
