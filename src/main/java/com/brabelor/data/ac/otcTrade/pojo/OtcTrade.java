/*
 * Carries one OTC trade row with its fee lines: twenty-three string codes, four dates, seven
 * amounts and a list of OtcTradeFee objects. Strings start empty, amounts start at
 * BigDecimal.ZERO, and the dates and fee list start null, so only those can read as null before a
 * setter runs. Getters and setters read and write the fields directly, with no checks or
 * conversion. OtcTradeColumnName gives the column of each property, and five of these fields map
 * to an empty name.
 */
package com.brabelor.data.ac.otcTrade.pojo;

import com.brabelor.data.ac.otcTradeFee.pojo.OtcTradeFee;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 场外交易（T_D_AC_TRADE_SALE）with its fees.
 */
public class OtcTrade extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/**
	 * Code fields default to "" so string comparison and concatenation work before any value is
	 * set; the setters still accept null.
	 */
	private String c_AUX_SIGN = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String c_CFG_CODE = "";
	private String c_DATA_IDF = "";
	private String c_DC_CODE = "";
	private String c_DTA_CODE = "";
	private String c_DT_CODE = "";
	private String c_DV_INVEST_CLS = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_STATE = "";
	private String c_DV_TYPE_SUB = "";
	private String c_IDEN_SUB = "";
	private String c_MKT_CODE = "";
	private String c_PORT_CODE = "";
	/**
	 * Revoke by, description and time are all Strings, the time included; OtcTradeColumnName maps
	 * all three to an empty column name.
	 */
	private String c_REVOKE_BY = "";
	private String c_REVOKE_DESC = "";
	private String c_REVOKE_TIME = "";
	private String c_SEC_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_SH_ACC_CODE = "";
	private String c_TD_CHAN_CODE = "";
	private String c_TD_NO = "";
	private String c_TD_TYPE = "";
	/**
	 * Dates alone default to null, unlike the other scalars, so check them before calling getTime
	 * or formatting them.
	 */
	private Date d_DATE = null;
	private Date d_SETT_DUE = null;
	private Date d_SETT_FACT = null;
	private Date d_TRADE = null;
	/**
	 * Every instance shares the ZERO constant; that does no harm because BigDecimal is immutable.
	 */
	private BigDecimal n_INCOME = BigDecimal.ZERO;
	private BigDecimal n_SETT_MONEY_DUE = BigDecimal.ZERO;
	/**
	 * The two fee totals map to an empty column name; amounts per fee code live in the otcTradeFee
	 * list.
	 */
	private BigDecimal n_SG_FEE = BigDecimal.ZERO;
	private BigDecimal n_SH_FEE = BigDecimal.ZERO;
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;
	private BigDecimal n_TD_MONEY = BigDecimal.ZERO;
	private BigDecimal n_TD_PRICE = BigDecimal.ZERO;
	/**
	 * This stays null until set and is not an empty list, so iterate only after a null check.
	 */
	private List<OtcTradeFee> otcTradeFee = null;

	public String getC_AUX_SIGN() {
		return c_AUX_SIGN;
	}

	public void setC_AUX_SIGN(String c_AUX_SIGN) {
		this.c_AUX_SIGN = c_AUX_SIGN;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DV_ISSUE_MODE() {
		return c_DV_ISSUE_MODE;
	}

	public void setC_DV_ISSUE_MODE(String c_DV_ISSUE_MODE) {
		this.c_DV_ISSUE_MODE = c_DV_ISSUE_MODE;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_DV_TYPE_SUB() {
		return c_DV_TYPE_SUB;
	}

	public void setC_DV_TYPE_SUB(String c_DV_TYPE_SUB) {
		this.c_DV_TYPE_SUB = c_DV_TYPE_SUB;
	}

	public String getC_IDEN_SUB() {
		return c_IDEN_SUB;
	}

	public void setC_IDEN_SUB(String c_IDEN_SUB) {
		this.c_IDEN_SUB = c_IDEN_SUB;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	/**
	 * Returns "" while the default is kept; it returns null only if a caller stored null.
	 */
	public String getC_REVOKE_BY() {
		return c_REVOKE_BY;
	}

	public void setC_REVOKE_BY(String c_REVOKE_BY) {
		this.c_REVOKE_BY = c_REVOKE_BY;
	}

	public String getC_REVOKE_DESC() {
		return c_REVOKE_DESC;
	}

	public void setC_REVOKE_DESC(String c_REVOKE_DESC) {
		this.c_REVOKE_DESC = c_REVOKE_DESC;
	}

	public String getC_REVOKE_TIME() {
		return c_REVOKE_TIME;
	}

	public void setC_REVOKE_TIME(String c_REVOKE_TIME) {
		this.c_REVOKE_TIME = c_REVOKE_TIME;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}

	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}

	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}

	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	/**
	 * Returns the stored Date itself, so calling setTime on it changes this trade too.
	 */
	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * Keeps the caller's Date object, so changes the caller later makes to it show up here.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(Date d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public Date getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(Date d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	/**
	 * Passing null replaces the ZERO default, and arithmetic on the getter's result then throws
	 * NullPointerException.
	 */
	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public BigDecimal getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(BigDecimal n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
	}

	public BigDecimal getN_SG_FEE() {
		return n_SG_FEE;
	}

	public void setN_SG_FEE(BigDecimal n_SG_FEE) {
		this.n_SG_FEE = n_SG_FEE;
	}

	public BigDecimal getN_SH_FEE() {
		return n_SH_FEE;
	}

	public void setN_SH_FEE(BigDecimal n_SH_FEE) {
		this.n_SH_FEE = n_SH_FEE;
	}

	public BigDecimal getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(BigDecimal n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public BigDecimal getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(BigDecimal n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public BigDecimal getN_TD_PRICE() {
		return n_TD_PRICE;
	}

	public void setN_TD_PRICE(BigDecimal n_TD_PRICE) {
		this.n_TD_PRICE = n_TD_PRICE;
	}

	/**
	 * Hands out the stored list itself, so adding or removing fees through it edits this trade's
	 * fees.
	 */
	public List<OtcTradeFee> getOtcTradeFee() {
		return otcTradeFee;
	}

	/**
	 * Stores the given list as is, null included.
	 */
	public void setOtcTradeFee(List<OtcTradeFee> otcTradeFee) {
		this.otcTradeFee = otcTradeFee;
	}

}
