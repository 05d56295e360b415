/*
 * Holds one row of the check result table as an auditable parameter object. Its fields line up
 * with the columns in EtfGlrqsCheckColumnName and are read and written only through plain getters
 * and setters.
 */
package com.brabelor.etf.data.etfglrqscheck.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class EtfGlrqsCheck extends AuditableParamPojo {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -250281019234134875L;

	/**
	 * Code fields start as empty strings, so a fresh instance returns "" rather than null unless a
	 * setter stores null.
	 */
	private String C_PORT_CODE = "";

	private String C_YWDM = "";

	private String C_XWDM = "";

	/**
	 * Date fields are kept as strings and stay null until set, unlike the code fields above.
	 */
	private String C_JYRQ;

	private String C_QSRQ;

	private String C_FSRQ;

	private String C_ZJRQ;

	/**
	 * Amount fields start at BigDecimal.ZERO, so sums over fresh instances do not hit null.
	 */
	private BigDecimal N_ZJJE = BigDecimal.ZERO;

	private BigDecimal N_QSJE = BigDecimal.ZERO;

	private BigDecimal N_CE = BigDecimal.ZERO;

	private String C_HDJG = "";
	
	private String C_HDZT = "";

	public String getC_PORT_CODE() {
		return C_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		C_PORT_CODE = c_PORT_CODE;
	}

	public String getC_YWDM() {
		return C_YWDM;
	}

	public void setC_YWDM(String c_YWDM) {
		C_YWDM = c_YWDM;
	}

	public String getC_XWDM() {
		return C_XWDM;
	}

	public void setC_XWDM(String c_XWDM) {
		C_XWDM = c_XWDM;
	}

	public String getC_JYRQ() {
		return C_JYRQ;
	}

	public void setC_JYRQ(String c_JYRQ) {
		C_JYRQ = c_JYRQ;
	}

	public String getC_QSRQ() {
		return C_QSRQ;
	}

	public void setC_QSRQ(String c_QSRQ) {
		C_QSRQ = c_QSRQ;
	}

	public String getC_FSRQ() {
		return C_FSRQ;
	}

	public void setC_FSRQ(String c_FSRQ) {
		C_FSRQ = c_FSRQ;
	}

	public String getC_ZJRQ() {
		return C_ZJRQ;
	}

	public void setC_ZJRQ(String c_ZJRQ) {
		C_ZJRQ = c_ZJRQ;
	}

	public BigDecimal getN_ZJJE() {
		return N_ZJJE;
	}

	public void setN_ZJJE(BigDecimal n_ZJJE) {
		N_ZJJE = n_ZJJE;
	}

	public BigDecimal getN_QSJE() {
		return N_QSJE;
	}

	public void setN_QSJE(BigDecimal n_QSJE) {
		N_QSJE = n_QSJE;
	}

	public BigDecimal getN_CE() {
		return N_CE;
	}

	public void setN_CE(BigDecimal n_CE) {
		N_CE = n_CE;
	}

	public String getC_HDJG() {
		return C_HDJG;
	}

	public void setC_HDJG(String c_HDJG) {
		C_HDJG = c_HDJG;
	}

	public String getC_HDZT() {
		return C_HDZT;
	}

	public void setC_HDZT(String c_HDZT) {
		C_HDZT = c_HDZT;
	}

	

}
