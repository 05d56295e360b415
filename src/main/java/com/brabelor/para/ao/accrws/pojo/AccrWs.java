/*
 * Holds one interest-accrual parameter row for pending carry-over funds, with audit fields
 * inherited from AuditableParamPojo; AccrWsService queries these rows and rewrites their
 * portfolio, id and audit fields to copy them to other portfolios.
 */
package com.brabelor.para.ao.accrws.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class AccrWs extends AuditableParamPojo {//待结转款计息
	
	private String c_PORT_CODE = ""; //组合代码 
	private String c_DV_NET_TYPE = "";//敏感资产类型
	private String c_DS_CODE = ""; //结算对象
	private String c_DC_CODE = ""; //币种
	private int  n_ACCR_DAYS = 0;//计息天数(敏)
	private String c_DV_RATE_TYPE_ACCR	= "";//利率代码(敏)
	/**
	 * Kept as a String rather than a number; the default is the string form of BigDecimal.ZERO,
	 * "0".
	 */
	private String n_ACCR_RATE = String.valueOf(BigDecimal.ZERO);//计息利率(敏）
	private int n_YEAR_DAYS = 0;//年基准天数
	private String c_HDAY_CODE	= "";//日历代码
	private String c_SEC_CODE = "";//标的代码
	/**
	 * Unlike the string fields, the two dates have no default and stay null until set.
	 */
	private Date d_BEGIN; //起始日期
	private Date d_END; //终止日期
	/**
	 * Also starts null, unlike the other String fields, which default to empty.
	 */
	private String c_JXQSR_DAYS; //计息起始日应计利息天数
	private String c_DESC = ""; //描述
	/**
	 * Its entry in AccrWsColumnName maps to an empty column name.
	 */
	private String c_PARAM_TYPE = "";//自定义参数类型
	private String c_DJKJX_JJRCL = "";//计提处理
	
	private static final long serialVersionUID = 1L;

	public String getC_DJKJX_JJRCL() {
		return c_DJKJX_JJRCL;
	}

	public void setC_DJKJX_JJRCL(String c_DJKJX_JJRCL) {
		this.c_DJKJX_JJRCL = c_DJKJX_JJRCL;
	}
	public String getC_PARAM_TYPE() {
		return c_PARAM_TYPE;
	}

	public void setC_PARAM_TYPE(String c_PARAM_TYPE) {
		this.c_PARAM_TYPE = c_PARAM_TYPE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}

	public String getC_DV_NET_TYPE() {
		return c_DV_NET_TYPE;
	}

	public void setC_DV_NET_TYPE(String cDVNETTYPE) {
		c_DV_NET_TYPE = cDVNETTYPE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String cDSCODE) {
		c_DS_CODE = cDSCODE;
	}

	public int getN_ACCR_DAYS() {
		return n_ACCR_DAYS;
	}

	public void setN_ACCR_DAYS(int nACCRDAYS) {
		n_ACCR_DAYS = nACCRDAYS;
	}

	public String getC_DV_RATE_TYPE_ACCR() {
		return c_DV_RATE_TYPE_ACCR;
	}

	public void setC_DV_RATE_TYPE_ACCR(String cDVRATETYPEACCR) {
		c_DV_RATE_TYPE_ACCR = cDVRATETYPEACCR;
	}

	public String getN_ACCR_RATE() {
		return n_ACCR_RATE;
	}

	public void setN_ACCR_RATE(String nACCRRATE) {
		n_ACCR_RATE = nACCRRATE;
	}

	public int getN_YEAR_DAYS() {
		return n_YEAR_DAYS;
	}

	public void setN_YEAR_DAYS(int nYEARDAYS) {
		n_YEAR_DAYS = nYEARDAYS;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String cHDAYCODE) {
		c_HDAY_CODE = cHDAYCODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String cSECCODE) {
		c_SEC_CODE = cSECCODE;
	}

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

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Returns the field names of the business key, comma-separated with no spaces; copying changes
	 * only c_PORT_CODE among them, so each copy keeps the source's net type and settlement object
	 * under a new portfolio.
	 */
	@Override
	public String bizPrimeKeyNames() {
		return "c_PORT_CODE,c_DV_NET_TYPE,c_DS_CODE";
	}

	public String getC_JXQSR_DAYS() {
		return c_JXQSR_DAYS;
	}

	public void setC_JXQSR_DAYS(String c_JXQSR_DAYS) {
		this.c_JXQSR_DAYS = c_JXQSR_DAYS;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

}
