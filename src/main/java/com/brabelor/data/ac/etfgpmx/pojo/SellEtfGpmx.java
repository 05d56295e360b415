/*
 * Carries one row of the redemption component detail as a bean. Its fields line up with the
 * SellEtfGpmxColumnName constants, except n_CHECK_STATE, which that enum calls auditState. Text
 * fields start empty and numeric fields start at zero, so getters return non-null values unless a
 * setter was given null.
 */
package com.brabelor.data.ac.etfgpmx.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class SellEtfGpmx extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * The date is kept as text; the list query returns this column formatted as yyyy-MM-dd.
	 */
	private String d_SJRQ = "";
	
	private String c_CPMC = "";
	
	private String c_CPDM = "";
	
	private String c_CJBH = "";
	
	private String c_ETF_CODE = "";
	
	private String c_GPDM = "";
	
	/**
	 * The list query returns this as a market label, not the 0 or 1 stored in the column.
	 */
	private String c_ETF_GPSCID = "";
	
	/**
	 * Numeric columns use BigDecimal so decimal values from the database keep their scale.
	 */
	private BigDecimal n_FL = BigDecimal.ZERO;
	
	/**
	 * Like the market id, the list query gives a 申购 or 赎回 label here, while the filter takes
	 * ETFXS_SG or ETFXS_SH.
	 */
	private String c_SSBZ = "";
	
	private BigDecimal n_LZS = BigDecimal.ZERO;
	
	private BigDecimal n_YCJSL = BigDecimal.ZERO;
	
	private BigDecimal n_YCJJE = BigDecimal.ZERO;
	
	private BigDecimal n_YCJFY = BigDecimal.ZERO;
	
	private BigDecimal n_WCJSL = BigDecimal.ZERO;
	
	private String c_SFTP = "";
	
	private BigDecimal n_GPSPJ = BigDecimal.ZERO;
	
	private BigDecimal n_WBQJE = BigDecimal.ZERO;
	
	private BigDecimal n_WBQFY = BigDecimal.ZERO;
	
	private BigDecimal n_BQJE = BigDecimal.ZERO;

	/**
	 * Starts at one, unlike the other numbers, which start at zero.
	 */
	private BigDecimal n_CHECK_STATE = BigDecimal.ONE;
	
	/**
	 * Kept as text, with no formatting applied by the query.
	 */
	private String c_CJRQ = "";

	public String getD_SJRQ() {
		return d_SJRQ;
	}

	public void setD_SJRQ(String d_SJRQ) {
		this.d_SJRQ = d_SJRQ;
	}

	public String getC_CPMC() {
		return c_CPMC;
	}

	public void setC_CPMC(String c_CPMC) {
		this.c_CPMC = c_CPMC;
	}

	public String getC_CPDM() {
		return c_CPDM;
	}

	public void setC_CPDM(String c_CPDM) {
		this.c_CPDM = c_CPDM;
	}

	public String getC_CJBH() {
		return c_CJBH;
	}

	public void setC_CJBH(String c_CJBH) {
		this.c_CJBH = c_CJBH;
	}

	public String getC_ETF_CODE() {
		return c_ETF_CODE;
	}

	public void setC_ETF_CODE(String c_ETF_CODE) {
		this.c_ETF_CODE = c_ETF_CODE;
	}

	public String getC_GPDM() {
		return c_GPDM;
	}

	public void setC_GPDM(String c_GPDM) {
		this.c_GPDM = c_GPDM;
	}

	public String getC_ETF_GPSCID() {
		return c_ETF_GPSCID;
	}

	public void setC_ETF_GPSCID(String c_ETF_GPSCID) {
		this.c_ETF_GPSCID = c_ETF_GPSCID;
	}

	public BigDecimal getN_FL() {
		return n_FL;
	}

	public void setN_FL(BigDecimal n_FL) {
		this.n_FL = n_FL;
	}

	public String getC_SSBZ() {
		return c_SSBZ;
	}

	public void setC_SSBZ(String c_SSBZ) {
		this.c_SSBZ = c_SSBZ;
	}

	public BigDecimal getN_LZS() {
		return n_LZS;
	}

	public void setN_LZS(BigDecimal n_LZS) {
		this.n_LZS = n_LZS;
	}

	public BigDecimal getN_YCJSL() {
		return n_YCJSL;
	}

	public void setN_YCJSL(BigDecimal n_YCJSL) {
		this.n_YCJSL = n_YCJSL;
	}

	public BigDecimal getN_YCJJE() {
		return n_YCJJE;
	}

	public void setN_YCJJE(BigDecimal n_YCJJE) {
		this.n_YCJJE = n_YCJJE;
	}

	public BigDecimal getN_YCJFY() {
		return n_YCJFY;
	}

	public void setN_YCJFY(BigDecimal n_YCJFY) {
		this.n_YCJFY = n_YCJFY;
	}

	public BigDecimal getN_WCJSL() {
		return n_WCJSL;
	}

	public void setN_WCJSL(BigDecimal n_WCJSL) {
		this.n_WCJSL = n_WCJSL;
	}

	public String getC_SFTP() {
		return c_SFTP;
	}

	public void setC_SFTP(String c_SFTP) {
		this.c_SFTP = c_SFTP;
	}

	public BigDecimal getN_GPSPJ() {
		return n_GPSPJ;
	}

	public void setN_GPSPJ(BigDecimal n_GPSPJ) {
		this.n_GPSPJ = n_GPSPJ;
	}

	public BigDecimal getN_WBQJE() {
		return n_WBQJE;
	}

	public void setN_WBQJE(BigDecimal n_WBQJE) {
		this.n_WBQJE = n_WBQJE;
	}

	public BigDecimal getN_WBQFY() {
		return n_WBQFY;
	}

	public void setN_WBQFY(BigDecimal n_WBQFY) {
		this.n_WBQFY = n_WBQFY;
	}

	public BigDecimal getN_BQJE() {
		return n_BQJE;
	}

	public void setN_BQJE(BigDecimal n_BQJE) {
		this.n_BQJE = n_BQJE;
	}

	public String getC_CJRQ() {
		return c_CJRQ;
	}

	public void setC_CJRQ(String c_CJRQ) {
		this.c_CJRQ = c_CJRQ;
	}
	
	/**
	 * These accessors for the check state come last and map to the column N_CHECK_STATE, which is
	 * also selected last in the list query.
	 */
	public BigDecimal getN_CHECK_STATE() {
		return n_CHECK_STATE;
	}

	public void setN_CHECK_STATE(BigDecimal n_CHECK_STATE) {
		this.n_CHECK_STATE = n_CHECK_STATE;
	}

}
