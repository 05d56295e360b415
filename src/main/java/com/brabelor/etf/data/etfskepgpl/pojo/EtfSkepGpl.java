/*
 * Holds one ETF subscription and redemption record as a plain serializable bean on top of
 * BasePojo, with no logic beyond field access. Each getter returns the stored field, and each
 * setter replaces it without checks, so the object carries whatever a caller last set. String
 * fields start as empty strings and BigDecimal fields start at zero. The three Date fields start
 * as null, so readers should test them before use. The last two fields hold shared configuration
 * values: a file configuration code and a date.
 */
package com.brabelor.etf.data.etfskepgpl.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

import java.math.BigDecimal;
import java.util.Date;

public class EtfSkepGpl extends BasePojo {

	/**
	 * Set explicitly so Java serialization does not derive the version from the class shape;
	 * getSerialversionuid below returns the same constant.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Has no initializer, so this stays null until setD_TRADE is called, unlike the string and
	 * number fields around it.
	 */
	private Date		 		d_TRADE;					//交易日期
	private String	 		    c_SEC_ISIN_CODE="";         //证券代码
	private String				c_SR_CODE="";              //申赎代码
	private String				c_TRADE_CODE="";           //成交编号
	/**
	 * Starts at zero rather than null, so a new record can take part in BigDecimal arithmetic
	 * before any value is loaded.
	 */
	private BigDecimal	 		n_UNIT= BigDecimal.ZERO;              //交易数量
	private String				c_SH_ACC_CODE="";
	private String				c_PBU_ID="";
	private String				c_FUND_NAME="";            //基金全称
	private String				c_FUND_COMP="";            //基金管理公司
	private String				c_UND_ID="";               //基础证券代码
	private String				c_UND_ISIN="";             //基础证券ISIN
	private String				c_IOPV_FLAG="";            //是否允许使用IOPV计算申赎金额
	private String 				c_SR_SWITCH="";			   //现金等值替代允许标志
	private Date		 		d_TRADE_PRE;				// 前交易日;
	/**
	 * Each amount from here down defaults to BigDecimal.ZERO, so a record that was built but never
	 * filled reports zeros that look the same as genuine zero values.
	 */
	private BigDecimal			n_NABPERCU_PRE  = BigDecimal.ZERO;			//上交易日的基金单位净值
	private BigDecimal	 		n_NAV_PRE  = BigDecimal.ZERO;			//上个交易日公布的基金总份额资产净值
	private BigDecimal	 		n_CASH_DIF_PRE = BigDecimal.ZERO;		//上个交易日现金差额
	private BigDecimal	 		n_CASH_DIV = BigDecimal.ZERO;			//预估的现金红利金额
	private BigDecimal	 		n_EST_CASH_DIF = BigDecimal.ZERO;		//本交易日预估的现金差额
	private BigDecimal	 		n_RATIO_CASH = BigDecimal.ZERO;		//比例替代现金比例
	private BigDecimal	 		n_SUB_LIMIT = BigDecimal.ZERO;			//现金替代申购上限
	private BigDecimal	 		n_REDEM_LIMIT = BigDecimal.ZERO;		//现金替代赎回上限
	private BigDecimal	 		n_RECORD = BigDecimal.ZERO;			//申赎参数
	private BigDecimal	 		n_BASE_RECORD = BigDecimal.ZERO;		//申赎参数
	private String 				c_MKT_CODE = "";				//交易市场
	private String 				c_ETF_TYPE = "";				//ETF交易类型

	//通用配置字段,文件配置代码。
	private String c_CFG_CODE = "";
	//通用配置字段,日期
	private java.util.Date d_DATE = null;

	public Date getD_TRADE()
	{
		return d_TRADE;
	}


	public void setD_TRADE(Date dTRADE)
	{
		d_TRADE = dTRADE;
	}


	public String getC_SEC_ISIN_CODE()
	{
		return c_SEC_ISIN_CODE;
	}


	public void setC_SEC_ISIN_CODE(String cSECISINCODE)
	{
		c_SEC_ISIN_CODE = cSECISINCODE;
	}


	public String getC_SR_CODE()
	{
		return c_SR_CODE;
	}


	public void setC_SR_CODE(String cSRCODE)
	{
		c_SR_CODE = cSRCODE;
	}


	public String getC_TRADE_CODE()
	{
		return c_TRADE_CODE;
	}


	public void setC_TRADE_CODE(String cTRADECODE)
	{
		c_TRADE_CODE = cTRADECODE;
	}


	public BigDecimal getN_UNIT()
	{
		return n_UNIT;
	}


	/**
	 * Stores the reference as given, including null, which would replace the zero default and make
	 * later arithmetic on this field fail.
	 */
	public void setN_UNIT(BigDecimal nUNIT)
	{
		n_UNIT = nUNIT;
	}


	public String getC_SH_ACC_CODE()
	{
		return c_SH_ACC_CODE;
	}


	public void setC_SH_ACC_CODE(String cSHACCCODE)
	{
		c_SH_ACC_CODE = cSHACCCODE;
	}


	public String getC_PBU_ID()
	{
		return c_PBU_ID;
	}


	public void setC_PBU_ID(String cPBUID)
	{
		c_PBU_ID = cPBUID;
	}


	public String getC_FUND_NAME()
	{
		return c_FUND_NAME;
	}


	public void setC_FUND_NAME(String cFUNDNAME)
	{
		c_FUND_NAME = cFUNDNAME;
	}


	public String getC_FUND_COMP()
	{
		return c_FUND_COMP;
	}


	public void setC_FUND_COMP(String cFUNDCOMP)
	{
		c_FUND_COMP = cFUNDCOMP;
	}


	public String getC_UND_ID()
	{
		return c_UND_ID;
	}


	public void setC_UND_ID(String cUNDID)
	{
		c_UND_ID = cUNDID;
	}


	public String getC_UND_ISIN()
	{
		return c_UND_ISIN;
	}


	public void setC_UND_ISIN(String cUNDISIN)
	{
		c_UND_ISIN = cUNDISIN;
	}


	public String getC_IOPV_FLAG()
	{
		return c_IOPV_FLAG;
	}


	public void setC_IOPV_FLAG(String cIOPVFLAG)
	{
		c_IOPV_FLAG = cIOPVFLAG;
	}


	public String getC_SR_SWITCH()
	{
		return c_SR_SWITCH;
	}


	public void setC_SR_SWITCH(String cSRSWITCH)
	{
		c_SR_SWITCH = cSRSWITCH;
	}


	/**
	 * Returns null until setD_TRADE_PRE has been called, since the field has no initializer.
	 */
	public Date getD_TRADE_PRE()
	{
		return d_TRADE_PRE;
	}


	public void setD_TRADE_PRE(Date dTRADEPRE)
	{
		d_TRADE_PRE = dTRADEPRE;
	}


	public BigDecimal getN_NABPERCU_PRE()
	{
		return n_NABPERCU_PRE;
	}


	public void setN_NABPERCU_PRE(BigDecimal nNABPERCUPRE)
	{
		n_NABPERCU_PRE = nNABPERCUPRE;
	}


	public BigDecimal getN_NAV_PRE()
	{
		return n_NAV_PRE;
	}


	public void setN_NAV_PRE(BigDecimal nNAVPRE)
	{
		n_NAV_PRE = nNAVPRE;
	}


	public BigDecimal getN_CASH_DIF_PRE()
	{
		return n_CASH_DIF_PRE;
	}


	public void setN_CASH_DIF_PRE(BigDecimal nCASHDIFPRE)
	{
		n_CASH_DIF_PRE = nCASHDIFPRE;
	}


	public BigDecimal getN_CASH_DIV()
	{
		return n_CASH_DIV;
	}


	public void setN_CASH_DIV(BigDecimal nCASHDIV)
	{
		n_CASH_DIV = nCASHDIV;
	}


	public BigDecimal getN_EST_CASH_DIF()
	{
		return n_EST_CASH_DIF;
	}


	public void setN_EST_CASH_DIF(BigDecimal nESTCASHDIF)
	{
		n_EST_CASH_DIF = nESTCASHDIF;
	}


	public BigDecimal getN_RATIO_CASH()
	{
		return n_RATIO_CASH;
	}


	public void setN_RATIO_CASH(BigDecimal nRATIOCASH)
	{
		n_RATIO_CASH = nRATIOCASH;
	}


	public BigDecimal getN_SUB_LIMIT()
	{
		return n_SUB_LIMIT;
	}


	public void setN_SUB_LIMIT(BigDecimal nSUBLIMIT)
	{
		n_SUB_LIMIT = nSUBLIMIT;
	}


	public BigDecimal getN_REDEM_LIMIT()
	{
		return n_REDEM_LIMIT;
	}


	public void setN_REDEM_LIMIT(BigDecimal nREDEMLIMIT)
	{
		n_REDEM_LIMIT = nREDEMLIMIT;
	}


	public BigDecimal getN_RECORD()
	{
		return n_RECORD;
	}


	public void setN_RECORD(BigDecimal nRECORD)
	{
		n_RECORD = nRECORD;
	}


	public BigDecimal getN_BASE_RECORD()
	{
		return n_BASE_RECORD;
	}


	public void setN_BASE_RECORD(BigDecimal nBASERECORD)
	{
		n_BASE_RECORD = nBASERECORD;
	}


	public String getC_MKT_CODE()
	{
		return c_MKT_CODE;
	}


	public void setC_MKT_CODE(String cMKTCODE)
	{
		c_MKT_CODE = cMKTCODE;
	}


	public String getC_ETF_TYPE()
	{
		return c_ETF_TYPE;
	}


	public void setC_ETF_TYPE(String cETFTYPE)
	{
		c_ETF_TYPE = cETFTYPE;
	}


	/**
	 * Static accessor that returns the serialization constant and reads no instance state.
	 */
	public static long getSerialversionuid()
	{
		return serialVersionUID;
	}


	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}


	/**
	 * The parameter shadows the field, hence the explicit this; without it the parameter would be
	 * assigned to itself and the field would stay unchanged.
	 */
	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}


	public java.util.Date getD_DATE() {
		return d_DATE;
	}


	/**
	 * Stores the caller's Date object itself, so later changes to that object show through
	 * getD_DATE.
	 */
	public void setD_DATE(java.util.Date d_Date) {
		d_DATE = d_Date;
	}

}
