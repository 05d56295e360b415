package com.brabelor.fina.report.fifobalchadetail.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;

/**
 * Row of the FIFO detail report, filled by ChaDetailDao from query results; the three services
 * pass this class to queryByCondition and return it from Getrecentdetaildata.
 */
public class FifoSubData extends AuditableParamPojo {

    private static final long serialVersionUID = 1L;

    /**
     * @return the c_IDEN
     */
    public String getC_IDEN() {
        return c_IDEN;
    }

    /**
     * @param c_IDEN the c_IDEN to set
     */
    public void setC_IDEN(String c_IDEN) {
        this.c_IDEN = c_IDEN;
    }

    /**
     * String fields start as empty strings, so a row whose column was never set reads as "" rather
     * than null.
     */
    private String c_IDEN = "";

	
	/**
	 * d_TRADE is also kept as text; any date handling is up to the caller.
	 */
	private String d_TRADE = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	/**
	 * n_ORDER is held as a String despite its prefix, so sorting by it compares text, where "10"
	 * comes before "9".
	 */
	private String n_ORDER = "";
	private String c_TD_NO = "";
	private String c_DT_CODE = "";
	/**
	 * BigDecimal fields have no initializer and stay null until set, so callers must null-check
	 * before arithmetic or comparison.
	 */
	private BigDecimal n_MOUNT;
	private BigDecimal n_COST;
	private BigDecimal n_INCOME;
	private BigDecimal n_YZJ;
	private BigDecimal n_PORT_IV;
	/**
	 * Each _BAL field pairs with the field of the same stem above it, such as n_MOUNT with
	 * n_MOUNT_BAL.
	 */
	private BigDecimal n_MOUNT_BAL;
	private BigDecimal n_COST_BAL;
	private BigDecimal n_INCOME_BAL;
	private BigDecimal n_YZJ_BAL;
	private BigDecimal n_PORT_IV_BAL;
	private BigDecimal n_TRADE_FACT_RATE;
	private String c_DATA_IDF= "";
	private String c_DV_ISSUE_MODE= "";
	private String c_DV_INVEST_CLS = "";
	private String c_DTA_CODE = "";
	/**
	 * This field begins with a capital C, unlike the rest; its accessors are getC_RELA_DATA and
	 * setC_RELA_DATA.
	 */
	private String C_RELA_DATA = "";
	/**
	 * The mixed case "RElA" is part of the name; the accessors spell it the same way, so a rename
	 * must change them together.
	 */
	private String c_RElA_CODE = "";

	/**
	 * @return the  c_DV_ISSUE_MODE
	 */
	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	} 

	/**
	 * @param  c_DV_ISSUE_MODE the  c_DV_ISSUE_MODE to set
	 */
	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		// The space after "this." is legal Java and does not change the assignment.
		this. c_DV_ISSUE_MODE= c_DV_ISSUE_MODE;
	}

	/**
	 * @return the c_DV_INVEST_CLS
	 */
	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	/**
	 * @param c_DV_INVEST_CLS the c_DV_INVEST_CLS to set
	 */
	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	/**
	 * @return the c_DTA_CODE
	 */
	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	/**
	 * @param c_DTA_CODE the c_DTA_CODE to set
	 */
	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	/**
	 * @return the n_ORDER
	 */
	public String getN_ORDER() {
		return n_ORDER;
	}

	/**
	 * @param n_ORDER the n_ORDER to set
	 */
	public void setN_ORDER(String n_ORDER) {
		this.n_ORDER = n_ORDER;
	}

	/**
	 * @return the c_PORT_CODE
	 */
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	/**
	 * @param c_PORT_CODE the c_PORT_CODE to set
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * @return the c_SEC_CODE
	 */
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	/**
	 * @param c_SEC_CODE the c_SEC_CODE to set
	 */
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	/**
	 * @return the d_TRADE
	 */
	public String getD_TRADE() {
		return d_TRADE;
	}

	/**
	 * @param d_TRADE the d_TRADE to set
	 */
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	/**
	 * @return the c_TD_NO
	 */
	public String getC_TD_NO() {
		return c_TD_NO;
	}

	/**
	 * @param c_TD_NO the c_TD_NO to set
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
	/**
	 * @return the n_MOUNT
	 */
	public BigDecimal getN_MOUNT() {
		return n_MOUNT;
	}

	/**
	 * @param n_MOUNT the n_MOUNT to set
	 */
	public void setN_MOUNT(BigDecimal n_MOUNT) {
		this.n_MOUNT = n_MOUNT;
	}

	/**
	 * @return the n_COST
	 */
	public BigDecimal getN_COST() {
		return n_COST;
	}

	/**
	 * @param n_COST the n_COST to set
	 */
	public void setN_COST(BigDecimal n_COST) {
		this.n_COST = n_COST;
	}

	/**
	 * @return the n_INCOME
	 */
	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	/**
	 * @param n_INCOME the n_INCOME to set
	 */
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	/**
	 * @return the n_YZJ
	 */
	public BigDecimal getN_YZJ() {
		return n_YZJ;
	}

	/**
	 * @param n_YZJ the n_YZJ to set
	 */
	public void setN_YZJ(BigDecimal n_YZJ) {
		this.n_YZJ = n_YZJ;
	}

	/**
	 * @return the n_PORT_IV
	 */
	public BigDecimal getN_PORT_IV() {
		return n_PORT_IV;
	}

	/**
	 * @param n_PORT_IV the n_PORT_IV to set
	 */
	public void setN_PORT_IV(BigDecimal n_PORT_IV) {
		this.n_PORT_IV = n_PORT_IV;
	}

	/**
	 * @return the n_MOUNT_BAL
	 */
	public BigDecimal getN_MOUNT_BAL() {
		return n_MOUNT_BAL;
	}

	/**
	 * @param n_MOUNT_BAL the n_MOUNT_BAL to set
	 */
	public void setN_MOUNT_BAL(BigDecimal n_MOUNT_BAL) {
		this.n_MOUNT_BAL = n_MOUNT_BAL;
	}

	/**
	 * @return the n_COST_BAL
	 */
	public BigDecimal getN_COST_BAL() {
		return n_COST_BAL;
	}

	/**
	 * @param n_COST_BAL the n_COST_BAL to set
	 */
	public void setN_COST_BAL(BigDecimal n_COST_BAL) {
		this.n_COST_BAL = n_COST_BAL;
	}

	/**
	 * @return the n_INCOME_BAL
	 */
	public BigDecimal getN_INCOME_BAL() {
		return n_INCOME_BAL;
	}

	/**
	 * @param n_INCOME_BAL the n_INCOME_BAL to set
	 */
	public void setN_INCOME_BAL(BigDecimal n_INCOME_BAL) {
		this.n_INCOME_BAL = n_INCOME_BAL;
	}

	/**
	 * @return the n_YZJ_BAL
	 */
	public BigDecimal getN_YZJ_BAL() {
		return n_YZJ_BAL;
	}

	/**
	 * @param n_YZJ_BAL the n_YZJ_BAL to set
	 */
	public void setN_YZJ_BAL(BigDecimal n_YZJ_BAL) {
		this.n_YZJ_BAL = n_YZJ_BAL;
	}

	/**
	 * @return the n_PORT_IV_BAL
	 */
	public BigDecimal getN_PORT_IV_BAL() {
		return n_PORT_IV_BAL;
	}

	/**
	 * @param n_PORT_IV_BAL the n_PORT_IV_BAL to set
	 */
	public void setN_PORT_IV_BAL(BigDecimal n_PORT_IV_BAL) {
		this.n_PORT_IV_BAL = n_PORT_IV_BAL;
	}

	/**
	 * @return the n_TRADE_FACT_RATE
	 */
	public BigDecimal getN_TRADE_FACT_RATE() {
		return n_TRADE_FACT_RATE;
	}

	/**
	 * @param n_TRADE_FACT_RATE the n_TRADE_FACT_RATE to set
	 */
	public void setN_TRADE_FACT_RATE(BigDecimal n_TRADE_FACT_RATE) {
		this.n_TRADE_FACT_RATE = n_TRADE_FACT_RATE;
	}

	/**
	 * @return the c_DATA_IDF
	 */
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	/**
	 * @param c_DATA_IDF the c_DATA_IDF to set
	 */
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	/**
	 * @return the SerialVersionUID
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getC_RElA_CODE() {
		return c_RElA_CODE;
	}

	public void setC_RElA_CODE(String c_RElA_CODE) {
		this.c_RElA_CODE = c_RElA_CODE;
	}

	/**
	 * @return the C_RELA_DATA
	 */
	public String getC_RELA_DATA() {
		return C_RELA_DATA;
	}

	/**
	 * @param rELA_DATA the C_RELA_DATA to set
	 */
	public void setC_RELA_DATA(String rELA_DATA) {
		// Assigns without "this." because the parameter name differs from the field name.
		C_RELA_DATA = rELA_DATA;
	}



	
	


	

	
	
	
}
