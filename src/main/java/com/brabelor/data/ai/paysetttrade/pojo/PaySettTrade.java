/*
 * Carries one trade settlement row with its child data: a list of fee details, a list of relation
 * rows and one period record. It only stores values; each accessor reads or writes its field
 * directly with no checks, copies or conversion. Code fields start as empty strings and the four
 * amounts as BigDecimal.ZERO, so they read as non-null until a setter stores null. d_DATE and the
 * three child references start as null. Every date except d_DATE is kept as text.
 */
package com.brabelor.data.ai.paysetttrade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 收支结转业务（T_D_AC_TRADE_SETT）
 */
public class PaySettTrade extends AuditableParamPojo {

	/**
	 * Java serialization compares this value when it reads a stored object, so an object written
	 * under a different value fails to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 业务类型，如 ZFJZ */
	private String c_TD_TYPE = "";
	/** 收支代码 */
	private String c_IE_CODE = "";
	/** 业务日期（yyyy-MM-dd） */
	private String d_TRADE = "";
	/** 应结算日期 */
	private String d_SETT_DUE = "";
	/** 实际结算日期 */
	private String d_SETT_FACT = "";
	/** 币种 */
	private String c_DC_CODE = "";
	/** 应收金额 */
	private BigDecimal n_MONEY_REC = BigDecimal.ZERO;
	/** 已收金额 */
	private BigDecimal n_MONEY_ACC = BigDecimal.ZERO;
	/** 应付金额 */
	private BigDecimal n_MONEY_COP = BigDecimal.ZERO;
	/** 已付金额 */
	private BigDecimal n_MONEY_PAY = BigDecimal.ZERO;
	/** 费用代码 */
	private String c_FEE_CODE = "";
	/** 交易属性 */
	private String c_DTA_CODE = "";
	/** 发行方式 */
	private String c_DV_ISSUE_MODE = "";
	/** 品种期限 */
	private String c_DV_VAR_DUR = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 收支类型：SZLX_SK 收款，SZLX_FK 付款 */
	private String c_DV_SZ_TYPE = "";
	/** 组合分级代码 */
	private String c_PORT_CLS_CODE = "";
	/** 核算项目代码 */
	private String c_DAI_CODE = "";
	/** 资金账户 */
	private String c_CA_CODE = "";
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 席位代码 */
	private String c_NET_CODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 证券品种 */
	private String c_SEC_VAR_CODE = "";
	/** 账户类型 */
	private String c_DV_ACC_TYPE = "";
	/** 费用类型 */
	private String c_DV_FEE_TYPE = "";
	/** 业务子类 */
	private String c_DS_CODE = "";
	/** 交易渠道 */
	private String c_TD_CHAN_CODE = "";
	/** 数据标识 */
	private String c_DATA_IDF = "";
	/** 描述 */
	private String c_DESC = "";
	/** 对方资金账户 */
	private String c_CA_CODE_I = "";
	/** 对方账户类型 */
	private String c_DV_ACC_TYPE_I = "";
	/** 对方投资分类 */
	private String c_DV_INVEST_CLS_I = "";
	/** 结转设置代码 */
	private String c_CFG_CODE = "";
	/** 银行代码 */
	private String c_BANK_CODE = "";
	/** 支付代码 */
	private String c_PAY_CODE = "";
	/** 子组合代码 */
	private String c_PORT_CODE_SUB = "";
	/** 结转日期 */
	private Date d_DATE;
	/** 费用明细（T_D_AC_TRADE_SETT_DETAIL） */
	private List<PaySettTradeDetail> listDetail = null;
	/** 关联数据（T_D_AC_TRADE_SETT_RELA） */
	private List<PaySettTradeRela> tradeRela = null;
	/** 期间信息（T_P_AB_PERIOD_INFO） */
	private PeriodicInfo periodInfo = null;

	/**
	 * Returns the empty string, not null, until a setter stores another value; the other text
	 * getters behave the same way.
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getC_IE_CODE() {
		return c_IE_CODE;
	}

	public void setC_IE_CODE(String c_IE_CODE) {
		this.c_IE_CODE = c_IE_CODE;
	}

	/**
	 * Returns the text exactly as stored; the yyyy-MM-dd form given on the field is not checked or
	 * parsed here, so callers that need a date must convert it themselves.
	 */
	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	/**
	 * Like the other date texts, the due settlement date is stored as given, and a null replaces
	 * the empty-string default.
	 */
	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	/**
	 * Returns BigDecimal.ZERO until set; since BigDecimal is immutable, callers cannot change the
	 * stored amount through the returned object.
	 */
	public BigDecimal getN_MONEY_REC() {
		return n_MONEY_REC;
	}

	/**
	 * Keeps the given reference, null included; after a null, arithmetic on the result of
	 * getN_MONEY_REC throws NullPointerException, and the same holds for the other three amount
	 * setters.
	 */
	public void setN_MONEY_REC(BigDecimal n_MONEY_REC) {
		this.n_MONEY_REC = n_MONEY_REC;
	}

	public BigDecimal getN_MONEY_ACC() {
		return n_MONEY_ACC;
	}

	public void setN_MONEY_ACC(BigDecimal n_MONEY_ACC) {
		this.n_MONEY_ACC = n_MONEY_ACC;
	}

	public BigDecimal getN_MONEY_COP() {
		return n_MONEY_COP;
	}

	public void setN_MONEY_COP(BigDecimal n_MONEY_COP) {
		this.n_MONEY_COP = n_MONEY_COP;
	}

	public BigDecimal getN_MONEY_PAY() {
		return n_MONEY_PAY;
	}

	public void setN_MONEY_PAY(BigDecimal n_MONEY_PAY) {
		this.n_MONEY_PAY = n_MONEY_PAY;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	/**
	 * Returns whatever was stored; nothing here limits it to the receive and pay codes listed on
	 * the field.
	 */
	public String getC_DV_SZ_TYPE() {
		return c_DV_SZ_TYPE;
	}

	public void setC_DV_SZ_TYPE(String c_DV_SZ_TYPE) {
		this.c_DV_SZ_TYPE = c_DV_SZ_TYPE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_NET_CODE() {
		return c_NET_CODE;
	}

	public void setC_NET_CODE(String c_NET_CODE) {
		this.c_NET_CODE = c_NET_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}

	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}

	public String getC_DV_FEE_TYPE() {
		return c_DV_FEE_TYPE;
	}

	public void setC_DV_FEE_TYPE(String c_DV_FEE_TYPE) {
		this.c_DV_FEE_TYPE = c_DV_FEE_TYPE;
	}

	public String getC_DS_CODE() {
		return c_DS_CODE;
	}

	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	public String getC_CA_CODE_I() {
		return c_CA_CODE_I;
	}

	public void setC_CA_CODE_I(String c_CA_CODE_I) {
		this.c_CA_CODE_I = c_CA_CODE_I;
	}

	public String getC_DV_ACC_TYPE_I() {
		return c_DV_ACC_TYPE_I;
	}

	public void setC_DV_ACC_TYPE_I(String c_DV_ACC_TYPE_I) {
		this.c_DV_ACC_TYPE_I = c_DV_ACC_TYPE_I;
	}

	public String getC_DV_INVEST_CLS_I() {
		return c_DV_INVEST_CLS_I;
	}

	public void setC_DV_INVEST_CLS_I(String c_DV_INVEST_CLS_I) {
		this.c_DV_INVEST_CLS_I = c_DV_INVEST_CLS_I;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_BANK_CODE() {
		return c_BANK_CODE;
	}

	public void setC_BANK_CODE(String c_BANK_CODE) {
		this.c_BANK_CODE = c_BANK_CODE;
	}

	public String getC_PAY_CODE() {
		return c_PAY_CODE;
	}

	public void setC_PAY_CODE(String c_PAY_CODE) {
		this.c_PAY_CODE = c_PAY_CODE;
	}

	public String getC_PORT_CODE_SUB() {
		return c_PORT_CODE_SUB;
	}

	public void setC_PORT_CODE_SUB(String c_PORT_CODE_SUB) {
		this.c_PORT_CODE_SUB = c_PORT_CODE_SUB;
	}

	/**
	 * Returns null until setD_DATE is called, and afterwards the stored Date object itself, so a
	 * caller's setTime on it changes this record too.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * Keeps the caller's Date rather than a copy, so later changes the caller makes to that Date
	 * show up here.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	/**
	 * Returns null until setListDetail is called; after that it returns the very list that was
	 * set, so adding or removing elements changes this record's details.
	 */
	public List<PaySettTradeDetail> getListDetail() {
		return listDetail;
	}

	/**
	 * Stores the list reference, so the caller and this record share one list from then on.
	 */
	public void setListDetail(List<PaySettTradeDetail> listDetail) {
		this.listDetail = listDetail;
	}

	/**
	 * Same contract as getListDetail: null until set, then the shared list of relation rows.
	 */
	public List<PaySettTradeRela> getTradeRela() {
		return tradeRela;
	}

	public void setTradeRela(List<PaySettTradeRela> tradeRela) {
		this.tradeRela = tradeRela;
	}

	/**
	 * Returns null until setPeriodInfo is called, then the same PeriodicInfo instance, so calling
	 * its setters changes what this record holds.
	 */
	public PeriodicInfo getPeriodInfo() {
		return periodInfo;
	}

	public void setPeriodInfo(PeriodicInfo periodInfo) {
		this.periodInfo = periodInfo;
	}
}
