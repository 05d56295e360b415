/*
 * Holds one row of values as a plain bean in which each getter and setter stores or returns its
 * field unchanged, with no checks or derived values. Text and date fields start as null, most
 * numeric fields start as BigDecimal zero, and audit data comes from AuditableParamPojo. The
 * service in this package hands lists of these objects to its DAO to delete or save.
 */
package com.brabelor.para.ab.zqyzjTxjg.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

/**
 * Extends AuditableParamPojo, so instances also carry whatever audit fields that class defines
 * besides the ones below.
 */
public class ZqyzjTxjg extends AuditableParamPojo 
{
	/**
	 * Kept at 1 for Java serialization, so streams written before a field change still pass the
	 * version check when read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, like every String and Date field here, so readers must handle null.
	 */
	private String c_PORT_CODE = null;

	private String c_SEC_CODE = null;

	private java.util.Date d_TRADE = null;

	private String c_DV_INVEST_CLS = null;

	/**
	 * Numeric fields default to BigDecimal.ZERO rather than null, so an unset amount reads as
	 * zero; a setter given null still replaces that default with null.
	 */
	private BigDecimal n_FACE_VALUE = BigDecimal.ZERO;

	private String c_DV_ISSUE_MODE = null;

	private BigDecimal n_PREMIUM = BigDecimal.ZERO;

	private BigDecimal n_INT_ACCR = BigDecimal.ZERO;

	private String c_DV_AI_EXPR = null;

	private String c_DTA_CODE = null;

	/**
	 * Stored as a String, unlike the BigDecimal fields around it, so it defaults to null instead
	 * of zero and any arithmetic needs the caller to parse it first.
	 */
	private String n_FACT_RATE = null;
	
	private BigDecimal n_FACE_RATE = BigDecimal.ZERO;

	private BigDecimal n_PV_LAST = BigDecimal.ZERO;

	private String c_DV_EXPR_TYPE = null;

	private BigDecimal n_PV_TODAY = BigDecimal.ZERO;

	private java.util.Date d_CHANGE = null;

	private BigDecimal n_AMORT_LAST = BigDecimal.ZERO;

	private BigDecimal n_VCH_INCOME = BigDecimal.ZERO;

	private BigDecimal n_VCH_INT = BigDecimal.ZERO;

	private BigDecimal n_VCH_AMORT = BigDecimal.ZERO;
	
	private java.util.Date d_END_DATE = null;
	
	/**
	 * Only runs the parent constructor; field defaults come from the initializers above.
	 */
	public ZqyzjTxjg() 
	{
		super();
	}

	public String getC_PORT_CODE()
	{
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE)
	{
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE()
	{
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE)
	{
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public java.util.Date getD_TRADE()
	{
		return d_TRADE;
	}

	public void setD_TRADE(java.util.Date d_TRADE)
	{
		this.d_TRADE = d_TRADE;
	}

	public String getC_DV_INVEST_CLS()
	{
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS)
	{
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public BigDecimal getN_FACE_VALUE()
	{
		return n_FACE_VALUE;
	}

	/**
	 * Stores the given reference directly; BigDecimal is immutable, so this is harmless, but the
	 * java.util.Date setters likewise share the caller's mutable Date object.
	 */
	public void setN_FACE_VALUE(BigDecimal n_FACE_VALUE)
	{
		this.n_FACE_VALUE = n_FACE_VALUE;
	}

	public String getC_DV_ISSUE_MODE()
	{
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE)
	{
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public BigDecimal getN_PREMIUM()
	{
		return n_PREMIUM;
	}

	public void setN_PREMIUM(BigDecimal n_PREMIUM)
	{
		this.n_PREMIUM = n_PREMIUM;
	}

	public BigDecimal getN_INT_ACCR()
	{
		return n_INT_ACCR;
	}

	public void setN_INT_ACCR(BigDecimal n_INT_ACCR)
	{
		this.n_INT_ACCR = n_INT_ACCR;
	}

	public String getC_DV_AI_EXPR()
	{
		return c_DV_AI_EXPR;
	}

	public void setC_DV_AI_EXPR(String c_DV_AI_EXPR)
	{
		this.c_DV_AI_EXPR = c_DV_AI_EXPR;
	}

	public String getC_DTA_CODE()
	{
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE)
	{
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getN_FACT_RATE()
	{
		return n_FACT_RATE;
	}

	public void setN_FACT_RATE(String n_FACT_RATE)
	{
		this.n_FACT_RATE = n_FACT_RATE;
	}

	public BigDecimal getN_FACE_RATE()
	{
		return n_FACE_RATE;
	}

	public void setN_FACE_RATE(BigDecimal n_FACE_RATE)
	{
		this.n_FACE_RATE = n_FACE_RATE;
	}

	public BigDecimal getN_PV_LAST()
	{
		return n_PV_LAST;
	}

	public void setN_PV_LAST(BigDecimal n_PV_LAST)
	{
		this.n_PV_LAST = n_PV_LAST;
	}

	public String getC_DV_EXPR_TYPE()
	{
		return c_DV_EXPR_TYPE;
	}

	public void setC_DV_EXPR_TYPE(String c_DV_EXPR_TYPE)
	{
		this.c_DV_EXPR_TYPE = c_DV_EXPR_TYPE;
	}

	public BigDecimal getN_PV_TODAY()
	{
		return n_PV_TODAY;
	}

	public void setN_PV_TODAY(BigDecimal n_PV_TODAY)
	{
		this.n_PV_TODAY = n_PV_TODAY;
	}

	public java.util.Date getD_CHANGE()
	{
		return d_CHANGE;
	}

	public void setD_CHANGE(java.util.Date d_CHANGE)
	{
		this.d_CHANGE = d_CHANGE;
	}

	public BigDecimal getN_AMORT_LAST()
	{
		return n_AMORT_LAST;
	}

	public void setN_AMORT_LAST(BigDecimal n_AMORT_LAST)
	{
		this.n_AMORT_LAST = n_AMORT_LAST;
	}

	public BigDecimal getN_VCH_INCOME()
	{
		return n_VCH_INCOME;
	}

	public void setN_VCH_INCOME(BigDecimal n_VCH_INCOME)
	{
		this.n_VCH_INCOME = n_VCH_INCOME;
	}

	public BigDecimal getN_VCH_INT()
	{
		return n_VCH_INT;
	}

	public void setN_VCH_INT(BigDecimal n_VCH_INT)
	{
		this.n_VCH_INT = n_VCH_INT;
	}

	public BigDecimal getN_VCH_AMORT()
	{
		return n_VCH_AMORT;
	}

	public void setN_VCH_AMORT(BigDecimal n_VCH_AMORT)
	{
		this.n_VCH_AMORT = n_VCH_AMORT;
	}

	public java.util.Date getD_END_DATE()
	{
		return d_END_DATE;
	}

	public void setD_END_DATE(java.util.Date d_END_DATE)
	{
		this.d_END_DATE = d_END_DATE;
	}

	/**
	 * Static accessor that returns the serialization id constant, 1.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}

}
