/*
 * Serializable data holder for one allotment entry, the element type of EtfBook's allotment list.
 * It has an int mark, three date strings, a rate and four amount fields, all reached through plain
 * getters and setters. Dates default to the empty string and BigDecimal fields default to zero, so
 * arithmetic on an untouched instance needs no null check; passing null to a setter removes that
 * guarantee.
 */
package com.brabelor.etf.data.etfbook.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;

public class EtfAllotmentBook extends BasePojo {
	private static final long serialVersionUID = 4573726567186101032L;
	
	/**
	 * The fields are package-private, so code in this package can read or write them without going
	 * through the accessors.
	 */
	int mark = 0;
	String d_PG = "";
	String d_QY_DATE = "";
	/**
	 * Unlike EtfBook, which holds n_QY_RATE as a String, this class keeps it as a BigDecimal, so
	 * moving the value between the two needs a conversion.
	 */
	BigDecimal n_QY_RATE = BigDecimal.ZERO;
	BigDecimal n_PG_YB_REPL = BigDecimal.ZERO;
	BigDecimal n_PG_YB_REM = BigDecimal.ZERO;
	BigDecimal n_PG_BB_REPL = BigDecimal.ZERO;
	BigDecimal n_PG_BB_REM = BigDecimal.ZERO;
	String d_ZQSP_SG_FHPX_PGD = "";
	public String getD_QY_DATE() {
		return d_QY_DATE;
	}
	public void setD_QY_DATE(String d_QY_DATE) {
		this.d_QY_DATE = d_QY_DATE;
	}
	public BigDecimal getN_QY_RATE() {
		return n_QY_RATE;
	}
	public void setN_QY_RATE(BigDecimal n_QY_RATE) {
		this.n_QY_RATE = n_QY_RATE;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getD_PG() {
		return d_PG;
	}
	public void setD_PG(String d_PG) {
		this.d_PG = d_PG;
	}

	public BigDecimal getN_PG_YB_REPL() {
		return n_PG_YB_REPL;
	}
	public void setN_PG_YB_REPL(BigDecimal n_PG_YB_REPL) {
		this.n_PG_YB_REPL = n_PG_YB_REPL;
	}
	public BigDecimal getN_PG_YB_REM() {
		return n_PG_YB_REM;
	}
	public void setN_PG_YB_REM(BigDecimal n_PG_YB_REM) {
		this.n_PG_YB_REM = n_PG_YB_REM;
	}
	public BigDecimal getN_PG_BB_REPL() {
		return n_PG_BB_REPL;
	}
	public void setN_PG_BB_REPL(BigDecimal n_PG_BB_REPL) {
		this.n_PG_BB_REPL = n_PG_BB_REPL;
	}
	public BigDecimal getN_PG_BB_REM() {
		return n_PG_BB_REM;
	}
	public void setN_PG_BB_REM(BigDecimal n_PG_BB_REM) {
		this.n_PG_BB_REM = n_PG_BB_REM;
	}
	public String getD_ZQSP_SG_FHPX_PGD() {
		return d_ZQSP_SG_FHPX_PGD;
	}
	public void setD_ZQSP_SG_FHPX_PGD(String d_ZQSP_SG_FHPX_PGD) {
		this.d_ZQSP_SG_FHPX_PGD = d_ZQSP_SG_FHPX_PGD;
	}

}
