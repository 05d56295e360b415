/*
 * Carries one ledger row for a security purchase: a portfolio code, a security code, a trade date,
 * a trade number, and amounts that each pair an original value with a remaining one, plus a
 * valuation rate and a trade exchange rate. String fields start as empty text and BigDecimal
 * fields start null. Every accessor reads or writes its field directly, with no checks and no
 * copying, so callers must handle null amounts themselves.
 */
package com.brabelor.fina.report.fifobalstc.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

public class FifoBalStc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Like every String field here, this one starts as "" rather than null, so a new object
	 * returns empty text from its getter.
	 */
	private String c_IDEN = "";
	//基金代码
	private String c_PORT_CODE  = "";
	//证券代码
	private  String c_SEC_CODE  = ""; 
	//买入日期
	private  String d_TRADE  = ""; 
	//交易单号
    private String c_TD_NO = "";
    /**
     * Unlabelled code field. It defaults to "" like the other codes.
     */
    private String c_DT_CODE  = "";
    // 数量
    private BigDecimal n_MOUNT ; 
    // 交易金额
    private BigDecimal n_COST ; 
    // 轧差金额
    private BigDecimal n_INCOME ; 
    // 应计提金额(估值增值) 
    private BigDecimal n_YZJ ; 
    // 公允价值
    private BigDecimal n_PORT_IV ; 
    // 剩余数量 
    private BigDecimal n_MOUNT_BAL ; 
    // 剩余交易金额
    private BigDecimal n_COST_BAL ; 
    // 剩余轧差金额
    private BigDecimal n_INCOME_BAL ; 
    // 剩余应计提金额(估值增值) 
    private BigDecimal n_OD_BAL ; 
    // 剩余公允价值
    private BigDecimal n_PORT_IV_BAL ; 
    // 估值汇率
    private BigDecimal n_FACT_RATE ; 
    // 交易汇率
    private BigDecimal n_TRADE_FACT_RATE ; 
    /**
     * Held as a String, as d_TRADE is, rather than as a Date, so any date format is left to
     * whoever fills it.
     */
    private String d_SELL_NULL = "" ;
    //处理状态
    private String c_DATA_IDF = "" ;
    
    private String c_DV_ISSUE_MODE ="";
    
    private String c_DV_INVEST_CLS ="";
    
    private String c_DTA_CODE ="";
    
	/**
	 * Unlike the other fields, this name begins with an upper-case letter, and its accessors below
	 * are paired with it by hand.
	 */
	private String C_RELA_DATA="";

	public String getC_IDEN() {
		return c_IDEN;
	}

	public void setC_IDEN(String c_IDEN) {
		this.c_IDEN = c_IDEN;
	}
	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	
	public String getC_TD_NO() {
		return c_TD_NO;
	}

	/**
	 * Returns null until setN_MOUNT runs, because no BigDecimal field in this class has an initial
	 * value.
	 */
	public BigDecimal getN_MOUNT() {
		return n_MOUNT;
	}

	public void setN_MOUNT(BigDecimal n_MOUNT) {
		this.n_MOUNT = n_MOUNT;
	}

	public BigDecimal getN_COST() {
		return n_COST;
	}

	public void setN_COST(BigDecimal n_COST) {
		this.n_COST = n_COST;
	}

	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public BigDecimal getN_YZJ() {
		return n_YZJ;
	}

	public void setN_YZJ(BigDecimal n_YZJ) {
		this.n_YZJ = n_YZJ;
	}

	public BigDecimal getN_PORT_IV() {
		return n_PORT_IV;
	}

	public void setN_PORT_IV(BigDecimal n_PORT_IV) {
		this.n_PORT_IV = n_PORT_IV;
	}

	public BigDecimal getN_MOUNT_BAL() {
		return n_MOUNT_BAL;
	}

	public void setN_MOUNT_BAL(BigDecimal n_MOUNT_BAL) {
		this.n_MOUNT_BAL = n_MOUNT_BAL;
	}

	public BigDecimal getN_COST_BAL() {
		return n_COST_BAL;
	}

	public void setN_COST_BAL(BigDecimal n_COST_BAL) {
		this.n_COST_BAL = n_COST_BAL;
	}

	public BigDecimal getN_INCOME_BAL() {
		return n_INCOME_BAL;
	}

	public void setN_INCOME_BAL(BigDecimal n_INCOME_BAL) {
		this.n_INCOME_BAL = n_INCOME_BAL;
	}

	public BigDecimal getN_OD_BAL() {
		return n_OD_BAL;
	}

	public void setN_OD_BAL(BigDecimal n_OD_BAL) {
		this.n_OD_BAL = n_OD_BAL;
	}

	public BigDecimal getN_PORT_IV_BAL() {
		return n_PORT_IV_BAL;
	}

	public void setN_PORT_IV_BAL(BigDecimal n_PORT_IV_BAL) {
		this.n_PORT_IV_BAL = n_PORT_IV_BAL;
	}

	public BigDecimal getN_FACT_RATE() {
		return n_FACT_RATE;
	}

	public void setN_FACT_RATE(BigDecimal n_FACT_RATE) {
		this.n_FACT_RATE = n_FACT_RATE;
	}

	public BigDecimal getN_TRADE_FACT_RATE() {
		return n_TRADE_FACT_RATE;
	}

	public void setN_TRADE_FACT_RATE(BigDecimal n_TRADE_FACT_RATE) {
		this.n_TRADE_FACT_RATE = n_TRADE_FACT_RATE;
	}
	
	/**
	 * FifoBalStcService.deleteById passes this trade number to the DAO to delete the matching
	 * exchange-rate detail rows, so it must be set on any record being deleted.
	 */
	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}
	public String getC_DT_CODE() {
		return c_DT_CODE;
	}
	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getD_SELL_NULL() {
		return d_SELL_NULL;
	}
	public void setD_SELL_NULL(String d_SELL_NULL) {
		this.d_SELL_NULL = d_SELL_NULL;
	}
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
	/**
	 * @return the serialversionuid
	 */
	public static long getSerialversionuid() {
		// Static, so it exposes the serialization constant without acting as a property of
		// instances.
		return serialVersionUID;
	}
	public String getC_RELA_DATA() {
		return C_RELA_DATA;
	}
	public void setC_RELA_DATA(String c_RELA_DATA) {
		// The parameter differs from the field only in the case of its first letter, so this plain
		// assignment reaches the field without needing this.
		C_RELA_DATA = c_RELA_DATA;
	}

}
