/*
 * Holds one new-share subscription trade record, with the audit fields it inherits from
 * AuditableParamPojo. Codes, quantities and money amounts are all kept as strings, and dates as
 * java.util.Date. The optional list of NewLock entries lets NewShareIPOservice split one submitted
 * trade into one stored trade per entry. It does so by cloning the object and overwriting the
 * issue mode, amount, money and settlement-money fields from each entry.
 */
package com.brabelor.data.ac.newShareIPO.pojo;

import com.brabelor.data.ac.newlock.pojo.NewLock;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;
import java.util.List;

/**
 * 新股申购交易信息
 */
public class IPOTrade  extends AuditableParamPojo
{
	/**
	 * Fixed serialization id: serialized instances stay compatible only while this value is
	 * unchanged, and changing it makes previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 6277787730784376445L;
	
	/**
	 * 因数据库是varchar
	 */
	private String c_IDEN_SUB = null;        /*-标识*/
	private String c_TD_TYPE = null;         /*-交易类型*/
	private String c_DV_TYPE_SUB = null;     /*-子交易类型*/
	private String c_PORT_CODE = null;       /*-组合代码*/
	private String c_DT_CODE = null;         /*-交易代码*/
	private String c_DV_PLAT = null;         /*-交易平台*/
	private String c_SEC_CODE = null;        /*-证券代码*/
	/**
	 * Defaults to an empty string rather than null, so the getter returns "" for a record whose
	 * name was never set.
	 */
	private String c_CXS_NAME = ""; //证券名称
	private String c_SEC_VAR_CODE = null;    /*-证券变动代码*/
	private String c_DC_CODE = null;         /*-债券代码*/
	private String c_MKT_CODE = null;        /*-市场代码*/
	private String c_DTA_CODE = null;        /*-基金代码*/
	private String c_DV_INVEST_CLS = null;   /*-供科目字段使用 供科目字段使用 投资类别DV_INVEST_CLS*/
	private String c_DV_ISSUE_MODE = null;   /*-发行方式*/
	private String c_TD_CHAN_CODE = null;    /*-交易渠道*/
	private String c_SH_ACC_CODE = null;		/*批准文号*/
	/**
	 * The three trade dates are stored and returned as the same mutable Date references passed in;
	 * altering a returned Date alters this record.
	 */
	private Date d_TRADE = null;           /*-成交日期*/
	private Date d_SETT_DUE = null;        /*-预计交收日期*/
	private Date d_SETT_FACT = null;       /*-实际交收日期*/
	/**
	 * Held as a string with no parsing or validation here; when the trade has lock entries, the
	 * service overwrites it with each entry's amount on the cloned copies.
	 */
	private String n_TD_AMOUNT = null;       /*-成交数量*/
	private String n_TD_PRICE = null;        /*-成交价格*/
	private String n_TD_MONEY = null;        /*-成交金额*/
	/**
	 * Overwritten per lock entry on the cloned copies, like the amount and money fields.
	 */
	private String n_SETT_MONEY_DUE = null;  /*-预计交收金额*/
	private String c_CA_CODE_SETT_DUE = null;/*-预计交收币种*/
	private String c_TD_NO = null;           /*-成交编号*/
	private String c_DV_STATE = null;        /*-处理状态*/
	private String c_AUX_SIGN = null;        /*-辅助标记*/
	private String c_DATA_IDF = null;        /*-数据来源*/
	private String c_CFG_CODE = null;        /*-配置代码*/
	private Date d_DATE = null;			/*保存日期*/
	private String c_DESC = null;			/*保存内容*/
	/**
	 * These five fields default to "" while most others default to null, so null checks and empty
	 * checks give different results across fields.
	 */
	private String c_OPEN_ADDR = "";		/*开户网点*/
	private String c_OPEN_ACC_NO = "";		/*开户账号*/
	private String c_OPEN_ACC_NAME = "";		/*开户名称*/
	private String c_PORT_CODE_SUB = "";
	private String c_TD_MODE = "";
	
	/**
	 * Null until set. The service treats null and an empty list alike, meaning the trade is stored
	 * as a single record. A non-empty list means one record per entry, with each entry's relation
	 * id later set to its record's id.
	 */
	private List<NewLock> newLockList = null;

	public String getC_OPEN_ADDR()
	{
		return c_OPEN_ADDR;
	}

	public void setC_OPEN_ADDR(String cOPENADDR) {
		c_OPEN_ADDR = cOPENADDR;
	}


	public String getC_OPEN_ACC_NO() {
		return c_OPEN_ACC_NO;
	}

	public void setC_OPEN_ACC_NO(String cOPENACCNO) {
		c_OPEN_ACC_NO = cOPENACCNO;
	}

	public String getC_OPEN_ACC_NAME() {
		return c_OPEN_ACC_NAME;
	}

	public void setC_OPEN_ACC_NAME(String cOPENACCNAME) {
		c_OPEN_ACC_NAME = cOPENACCNAME;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String cIDENSUB) {
		c_IDEN_SUB = cIDENSUB;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String cTDTYPE) {
		c_TD_TYPE = cTDTYPE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String cDVTYPESUB) {
		c_DV_TYPE_SUB = cDVTYPESUB;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String cPORTCODE) {
		c_PORT_CODE = cPORTCODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String cDTCODE) {
		c_DT_CODE = cDTCODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String cSECCODE) {
		c_SEC_CODE = cSECCODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String cSECVARCODE) {
		c_SEC_VAR_CODE = cSECVARCODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String cDCCODE) {
		c_DC_CODE = cDCCODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String cMKTCODE) {
		c_MKT_CODE = cMKTCODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String cDTACODE) {
		c_DTA_CODE = cDTACODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String cDVINVESTCLS) {
		c_DV_INVEST_CLS = cDVINVESTCLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String cDVISSUEMODE) {
		c_DV_ISSUE_MODE = cDVISSUEMODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String cTDCHANCODE) {
		c_TD_CHAN_CODE = cTDCHANCODE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String cSHACCCODE) {
		c_SH_ACC_CODE = cSHACCCODE;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date dTRADE) {
		d_TRADE = dTRADE;
	}

	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(Date dSETTDUE) {
		d_SETT_DUE = dSETTDUE;
	}

	public Date getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(Date dSETTFACT) {
		d_SETT_FACT = dSETTFACT;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String cCACODESETTDUE) {
		c_CA_CODE_SETT_DUE = cCACODESETTDUE;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String cTDNO) {
		c_TD_NO = cTDNO;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String cDVSTATE) {
		c_DV_STATE = cDVSTATE;
	}

	public String getC_AUX_SIGN() {
		return c_AUX_SIGN;
	}

	public void setC_AUX_SIGN(String cAUXSIGN) {
		c_AUX_SIGN = cAUXSIGN;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String cDATAIDF) {
		c_DATA_IDF = cDATAIDF;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String cCFGCODE) {
		c_CFG_CODE = cCFGCODE;
	}
	
	public Date getD_DATE() {
		return d_DATE;
	}

	public void setD_DATE(Date dDATE) {
		d_DATE = dDATE;
	}
	
	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String cDESC) {
		c_DESC = cDESC;
	}
	
	public String getC_DV_PLAT() {
		return c_DV_PLAT;
	}

	public void setC_DV_PLAT(String cDVPLAT) {
		c_DV_PLAT = cDVPLAT;
	}


	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String nTDAMOUNT) {
		n_TD_AMOUNT = nTDAMOUNT;
	}

	public String getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(String nTDPRICE) {
		n_TD_PRICE = nTDPRICE;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String nTDMONEY) {
		n_TD_MONEY = nTDMONEY;
	}

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String nSETTMONEYDUE) {
		n_SETT_MONEY_DUE = nSETTMONEYDUE;
	}

	/**
	 * Static accessor returning the constant above; it is not part of the bean's instance
	 * properties.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_PORT_CODE_SUB() {
		return c_PORT_CODE_SUB;
	}

	/**
	 * Stores the value as given; unlike the field's default, passing null here makes the getter
	 * return null.
	 */
	public void setC_PORT_CODE_SUB(String c_PORT_CODE_SUB) {
		this.c_PORT_CODE_SUB = c_PORT_CODE_SUB;
	}
	
	/**
	 * Returns the stored list itself. The relation ids the service writes into these entries are
	 * therefore visible on this object afterwards.
	 */
	public List<NewLock> getNewLockList() {
		return newLockList;
	}


	/**
	 * Keeps the caller's list reference without copying, so later changes to that list show
	 * through this object.
	 */
	public void setNewLockList(List<NewLock> newLockList) {
		this.newLockList = newLockList;
	}

	public String getC_TD_MODE() {
		return c_TD_MODE;
	}

	/**
	 * Stores the value as given; null replaces the "" default.
	 */
	public void setC_TD_MODE(String c_TD_MODE) {
		this.c_TD_MODE = c_TD_MODE;
	}

	public String getC_CXS_NAME() {
		return c_CXS_NAME;
	}

	/**
	 * Stores the value as given; null replaces the "" default.
	 */
	public void setC_CXS_NAME(String c_CXS_NAME) {
		this.c_CXS_NAME = c_CXS_NAME;
	}
	
}
