/*
 * Serializable parameter record for group settings that extends AuditableParamPojo with plain
 * getter and setter pairs and no logic of its own.
 */
package com.brabelor.para.co.groupfundsett.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class groupFundPara extends AuditableParamPojo {

	/**
	 * 分组参数设置
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The string fields start as empty strings, so their getters return "" until a setter stores
	 * something else.
	 */
	private String c_PARA_CODE="";
	private String c_PORT_CODE="";
	private String c_PORT_CODE_SUB="";
	private String c_TD_TYPE="";
	private String c_DZ_SETT="";
	private String c_SPLIT_SETT="";
	/**
	 * The rate starts at BigDecimal.ZERO, so an unset rate reads as 0 rather than null.
	 */
	private BigDecimal n_FZ_RATE=BigDecimal.ZERO;
	/**
	 * The two dates have no default and stay null until set.
	 */
	private Date d_BEGIN;
	private Date d_END;
	private String c_DESC="";
	
	
	public String getC_DESC() {
		return c_DESC;
	}
	/**
	 * Every setter stores its argument as given, so passing null replaces the empty-string or zero
	 * default with null.
	 */
	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}
	public String getC_PARA_CODE() {
		return c_PARA_CODE;
	}
	public void setC_PARA_CODE(String cPARACODE) {
		c_PARA_CODE = cPARACODE;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}
	public String getC_PORT_CODE_SUB() {
		return c_PORT_CODE_SUB;
	}
	public void setC_PORT_CODE_SUB(String cPORTCODESUB) {
		c_PORT_CODE_SUB = cPORTCODESUB;
	}
	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}
	public void setC_TD_TYPE(String cTDTYPE) {
		c_TD_TYPE = cTDTYPE;
	}
	public String getC_DZ_SETT() {
		return c_DZ_SETT;
	}
	public void setC_DZ_SETT(String cDZSETT) {
		c_DZ_SETT = cDZSETT;
	}
	public String getC_SPLIT_SETT() {
		return c_SPLIT_SETT;
	}
	public void setC_SPLIT_SETT(String cSPLITSETT) {
		c_SPLIT_SETT = cSPLITSETT;
	}
	/**
	 * Returns the same BigDecimal instance that was stored; BigDecimal is immutable, so callers
	 * cannot change it in place.
	 */
	public BigDecimal getN_FZ_RATE() {
		return n_FZ_RATE;
	}
	public void setN_FZ_RATE(BigDecimal nFZRATE) {
		n_FZ_RATE = nFZRATE;
	}
	/**
	 * Returns the stored Date object itself, so a caller that changes it also changes this
	 * record's value.
	 */
	public Date getD_BEGIN() {
		return d_BEGIN;
	}
	public void setD_BEGIN(Date dBEGIN) {
		d_BEGIN = dBEGIN;
	}
	public Date getD_END() {
		return d_END;
	}
	public void setD_END(Date dEND) {
		d_END = dEND;
	}
	/**
	 * Static accessor that returns the serialization version constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
