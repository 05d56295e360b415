/*
 * Holds one share-relation record: an identifier, portfolio and portfolio class codes, a
 * conversion date and base, four conversion amounts and a data flag, with one getter and setter
 * per field. It extends AuditableParamPojo and adds only these fields and their accessors. Strings
 * start empty and amounts start at zero or one, so an unset record reads as blank rather than
 * null. The conversion date is the one field that starts as null.
 */
package com.brabelor.para.aa.sharerela.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class ShareRela extends AuditableParamPojo{
	
	private String c_IDEN_RELA = "";
	
	private String c_PORT_CODE = "";
	
	private String c_PORT_CLS_CODE = "";
	
	private Date d_CONVERT = null;
	
	private String	c_CONVERT_BASE = "";
	
	private BigDecimal n_CONVERT_DWJZ = BigDecimal.ZERO;
	
	private BigDecimal n_CONVERT_ZCJZ = BigDecimal.ZERO;
	
	private BigDecimal n_CONVERT_SSZB = BigDecimal.ZERO;

	/**
	 * Starts at one rather than zero, unlike the other three amounts, so code that reads it
	 * without setting it gets 1.
	 */
	private BigDecimal n_CONVERT_ZSHDWJZ = BigDecimal.ONE;
	
	private String	c_DATA_IDF = "";
	
	private static final long serialVersionUID = 1L;

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	/**
	 * Setters store the argument exactly as passed, null included, so the empty and zero defaults
	 * hold only until a setter is called.
	 */
	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
	}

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

	public Date getD_CONVERT() {
		return d_CONVERT;
	}

	public void setD_CONVERT(Date d_CONVERT) {
		this.d_CONVERT = d_CONVERT;
	}

	public String getC_CONVERT_BASE() {
		return c_CONVERT_BASE;
	}

	public void setC_CONVERT_BASE(String c_CONVERT_BASE) {
		this.c_CONVERT_BASE = c_CONVERT_BASE;
	}

	public BigDecimal getN_CONVERT_DWJZ() {
		return n_CONVERT_DWJZ;
	}

	public void setN_CONVERT_DWJZ(BigDecimal n_CONVERT_DWJZ) {
		this.n_CONVERT_DWJZ = n_CONVERT_DWJZ;
	}

	public BigDecimal getN_CONVERT_ZCJZ() {
		return n_CONVERT_ZCJZ;
	}

	public void setN_CONVERT_ZCJZ(BigDecimal n_CONVERT_ZCJZ) {
		this.n_CONVERT_ZCJZ = n_CONVERT_ZCJZ;
	}

	public BigDecimal getN_CONVERT_SSZB() {
		return n_CONVERT_SSZB;
	}

	public void setN_CONVERT_SSZB(BigDecimal n_CONVERT_SSZB) {
		this.n_CONVERT_SSZB = n_CONVERT_SSZB;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	/**
	 * A static accessor: it returns the constant 1L and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public BigDecimal getN_CONVERT_ZSHDWJZ() {
		return n_CONVERT_ZSHDWJZ;
	}

	public void setN_CONVERT_ZSHDWJZ(BigDecimal n_CONVERT_ZSHDWJZ) {
		this.n_CONVERT_ZSHDWJZ = n_CONVERT_ZSHDWJZ;
	}

}
