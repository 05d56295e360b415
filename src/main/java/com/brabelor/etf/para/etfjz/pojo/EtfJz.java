/*
 * Holds one ETF settlement rule. Its fields are a portfolio, settlement type and date type,
 * trade-day and auxiliary-day holiday codes with their day offsets, a calendar, a base date, a
 * market, dividend withdrawal and unfreeze days, and a settlement date. It extends the auditable
 * parameter record and adds only getter/setter pairs and the key-name list.
 */
package com.brabelor.etf.para.etfjz.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

import java.util.Date;

/********************************************************************
 * 
 * 模块名称：ETF模块 .<br>
 * 
 * 类功能说明：ETF参数-交收规则 . <br>
 * 
 ********************************************************************/
public class EtfJz extends AuditableParamPojo implements IEffectivable {

	/**
	 * 组合群代码
	 */
	private String c_PORT_CODE = "";
	/**
	 * 申赎类型
	 */
	private String c_DV_SETT_TYPE = "";
	/**
	 * 日期类型
	 */
	private String c_DT_CODE = "";
	/**
	 * 交易日节假日
	 */
	private String c_HDAY_CODE = "";

	/**
	 * 辅助日节假日
	 */
	private String c_HDAY_CODE_AIDE = null;
	/**
	 * 交易日天数
	 */
	private int n_SETT = 0;

	/**
	 * 辅助日天数
	 */
	private int n_SETT_AIDE = 0;
	/**
	 * 日历
	 */
	private String c_CA_CODE = "";
	/**
	 * 描述
	 */
	private String c_DESC = "";
	/**
	 * 基准日期
	 */
	private String c_BASE_DATE = "";
	/**
	 * 券种类别
	 */
	private String c_WAY = " ";
	/**
	 * 交收方式
	 */
	private String c_SETT_WAY = " ";
	/**
	 * 市场代码
	 */
	private String c_MKT_CODE = " ";

	private static final long serialVersionUID = 1L;

	/**
	 * 分红提款天数
	 */
	private String c_DV_TBK_TN = " ";
	
	/**
	 * 分红解冻天数
	 */
	private String c_DV_JZTS_NW = " ";
	
	/**
	 * 分红账户清算业务系统交收日期
	 */
	private Date D_SETT = null;
	
	
	public String getC_BASE_DATE() {
		return c_BASE_DATE;
	}

	public void setC_BASE_DATE(String c_BASE_DATE) {
		this.c_BASE_DATE = c_BASE_DATE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}

	public String getC_DV_SETT_TYPE() {
		return c_DV_SETT_TYPE;
	}

	public void setC_DV_SETT_TYPE(String cDVSETTTYPE) {
		c_DV_SETT_TYPE = cDVSETTTYPE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String cDTCODE) {
		c_DT_CODE = cDTCODE;
	}

	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String cHDAYCODE) {
		c_HDAY_CODE = cHDAYCODE;
	}

	/**
	 * The trading-day offset is a plain int; it is 0 until set and has no null state.
	 */
	public int getN_SETT() {
		return n_SETT;
	}

	public void setN_SETT(int nSETT) {
		n_SETT = nSETT;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String cCACODE) {
		c_CA_CODE = cCACODE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}

	/**
	 * Static accessor for the serialization ID; it always returns 1 and has nothing to do with any
	 * rule's data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 返回该模块主键字段名称
	public String bizPrimeKeyNames() {
		// The names come back as one comma-separated string, in this order: c_PORT_CODE,
		// c_DV_SETT_TYPE, c_DT_CODE, then c_FUND_CODE.
		return "c_PORT_CODE,c_DV_SETT_TYPE,c_DT_CODE,c_FUND_CODE";
	}

	/**
	 * Unlike the other text fields, the auxiliary-day holiday code starts as null, so code that
	 * reads it before it is set must allow for null.
	 */
	public String getC_HDAY_CODE_AIDE() {
		return c_HDAY_CODE_AIDE;
	}

	public void setC_HDAY_CODE_AIDE(String cHDAYCODEAIDE) {
		c_HDAY_CODE_AIDE = cHDAYCODEAIDE;
	}

	public int getN_SETT_AIDE() {
		return n_SETT_AIDE;
	}

	public void setN_SETT_AIDE(int nSETTAIDE) {
		n_SETT_AIDE = nSETTAIDE;
	}

	/**
	 * c_WAY, c_SETT_WAY, c_MKT_CODE, c_DV_TBK_TN and c_DV_JZTS_NW start as a single space, not
	 * empty. An unset value therefore does not equal "" unless it is trimmed first.
	 */
	public String getC_WAY() {
		return c_WAY;
	}

	public void setC_WAY(String c_WAY) {
		this.c_WAY = c_WAY;
	}

	public String getC_SETT_WAY() {
		return c_SETT_WAY;
	}

	public void setC_SETT_WAY(String c_SETT_WAY) {
		this.c_SETT_WAY = c_SETT_WAY;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_DV_TBK_TN() {
		return c_DV_TBK_TN;
	}

	public void setC_DV_TBK_TN(String c_DV_TBK_TN) {
		this.c_DV_TBK_TN = c_DV_TBK_TN;
	}

	public String getC_DV_JZTS_NW() {
		return c_DV_JZTS_NW;
	}

	public void setC_DV_JZTS_NW(String c_DV_JZTS_NW) {
		this.c_DV_JZTS_NW = c_DV_JZTS_NW;
	}

	/**
	 * The settlement date starts as null, and nothing here fills in a default.
	 */
	public Date getD_SETT() {
		return D_SETT;
	}

	public void setD_SETT(Date d_SETT) {
		D_SETT = d_SETT;
	}
	
	

}
