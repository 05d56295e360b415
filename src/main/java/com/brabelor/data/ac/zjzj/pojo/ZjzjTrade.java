/*
 * Holds one record of port codes, trade-related dates, amounts, rates and classification codes,
 * each exposed through a getter and setter pair that stores and returns the value unchanged. No
 * field is derived from another, and nothing checks consistency between fields, such as ordering
 * among the date fields. All fields are text defaulting to the empty string except d_DATE, a
 * java.util.Date defaulting to null. Amounts, rates and most dates therefore arrive and leave as
 * strings whose format is set by whoever fills the object.
 */
package com.brabelor.data.ac.zjzj.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.Date;

/**
 * 资金追加提取（T_D_AC_TRADE_ZJZJ）.
 */
public class ZjzjTrade extends AuditableParamPojo {

	/**
	 * Under Java serialization a fixed id lets data written before a compatible change, such as a
	 * newly added field, still be read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The four port code fields, c_PORT_CODE, c_PORT_CLS_CODE, c_PORT_CLS_CODE_I and
	 * c_PORT_CODE_SUB (declared last), are independent strings; setting one never fills or clears
	 * another.
	 */
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	private String c_PORT_CLS_CODE_I = "";
	private String c_DC_CODE = "";
	private String c_TD_TYPE = "";
	/**
	 * d_TRADE is text, not a Date, so whatever string the caller sets is kept as is in any format,
	 * and an unset date reads as the empty-string default.
	 */
	private String d_TRADE = "";
	/**
	 * Amounts such as n_INCOME, n_TD_AMOUNT and n_TD_MONEY are strings, so arithmetic needs
	 * parsing first, and the empty default makes Double.parseDouble or new BigDecimal throw
	 * NumberFormatException.
	 */
	private String n_INCOME = "";
	private String d_SETT = "";
	private String n_TD_AMOUNT = "";
	private String n_TD_MONEY = "";
	/**
	 * d_SETT_DUE, d_DUE_DATE and d_END_DUE are further text dates; no order among them, or with
	 * d_TRADE and d_SETT, is enforced.
	 */
	private String d_SETT_DUE = "";
	private String d_DUE_DATE = "";
	/**
	 * n_YIELD_RATE is text like the amounts, so its scale and format are not fixed by this class.
	 */
	private String n_YIELD_RATE = "";
	private String d_END_DUE = "";
	private String n_QR_AMOUNT = "";
	/**
	 * c_KM_CODE through c_CFG_CODE are plain code strings stored verbatim, with no lookup against
	 * any code table.
	 */
	private String c_KM_CODE = "";
	private String c_DAT_CLS = "";
	private String c_DAI_CODE = "";
	private String c_DV_ACT = "";
	private String c_CFG_CODE = "";
	/**
	 * d_DATE is the only Date field: it defaults to null, so readers must guard against null, and
	 * its getter returns the stored instance itself, so mutating that object alters this record.
	 */
	private Date d_DATE = null;
	private String c_DESC = "";
	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_DV_VAR_DUR = "";
	private String c_DV_INVEST_CLS = "";
	private String c_CA_CODE = "";
	private String c_SEC_CODE = "";
	private String c_FEE_CODE = "";
	private String c_NET_CODE = "";
	private String c_MKT_CODE = "";
	private String c_SEC_VAR_CODE = "";
	private String c_DV_ACC_TYPE = "";
	private String c_DV_FEE_TYPE = "";
	private String c_DS_CODE = "";
	/**
	 * Nothing here ties c_ACCOUNT_NBZJ_RELA to c_ACCOUNT_NB; each is set on its own.
	 */
	private String c_ACCOUNT_NB = "";
	private String c_ACCOUNT_NBZJ_RELA = "";
	/**
	 * n_GLRATE, n_TGRATE and n_YJBJRATE are held as text and need the same parsing care as the
	 * amounts; c_GLFYEARS and c_TGFYEARS are text as well, not numbers.
	 */
	private String n_GLRATE = "";
	private String n_TGRATE = "";
	private String c_GLFYEARS = "";
	private String c_TGFYEARS = "";
	private String c_TD_CHAN_CODE = "";
	private String c_DATA_IDF = "";
	private String n_YJBJRATE = "";
	private String c_YWBH = "";
	/**
	 * The five n_SB fields, n_SBLRFP through n_SBYZJ, are more numeric-looking strings; they are
	 * neither summed nor compared here, so this class keeps no relation between them.
	 */
	private String n_SBLRFP = "";
	private String n_SBCB = "";
	private String n_SBGZZZ = "";
	private String n_SBLXGL = "";
	private String n_SBYZJ = "";
	/**
	 * c_SELL_GROUP_CODE and c_CASH_FLOW_CODE are plain strings defaulting to empty, like the codes
	 * above.
	 */
	private String c_SELL_GROUP_CODE = "";
	private String c_CASH_FLOW_CODE = "";
	private String c_PORT_CODE_SUB = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_PORT_CLS_CODE_I() {
		return c_PORT_CLS_CODE_I;
	}

	public void setC_PORT_CLS_CODE_I(String c_PORT_CLS_CODE_I) {
		this.c_PORT_CLS_CODE_I = c_PORT_CLS_CODE_I;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	/**
	 * Stores the argument as given, including null, which replaces the empty-string default, so
	 * getD_TRADE can then return null.
	 */
	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(String n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

	public String getD_SETT() {
		return d_SETT;
	}

	public void setD_SETT(String d_SETT) {
		this.d_SETT = d_SETT;
	}

	public String getN_TD_AMOUNT() {
		return n_TD_AMOUNT;
	}

	public void setN_TD_AMOUNT(String n_TD_AMOUNT) {
		this.n_TD_AMOUNT = n_TD_AMOUNT;
	}

	public String getN_TD_MONEY() {
		return n_TD_MONEY;
	}

	public void setN_TD_MONEY(String n_TD_MONEY) {
		this.n_TD_MONEY = n_TD_MONEY;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_DUE_DATE() {
		return d_DUE_DATE;
	}

	public void setD_DUE_DATE(String d_DUE_DATE) {
		this.d_DUE_DATE = d_DUE_DATE;
	}

	public String getN_YIELD_RATE() {
		return n_YIELD_RATE;
	}

	public void setN_YIELD_RATE(String n_YIELD_RATE) {
		this.n_YIELD_RATE = n_YIELD_RATE;
	}

	public String getD_END_DUE() {
		return d_END_DUE;
	}

	public void setD_END_DUE(String d_END_DUE) {
		this.d_END_DUE = d_END_DUE;
	}

	public String getN_QR_AMOUNT() {
		return n_QR_AMOUNT;
	}

	public void setN_QR_AMOUNT(String n_QR_AMOUNT) {
		this.n_QR_AMOUNT = n_QR_AMOUNT;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DAT_CLS() {
		return c_DAT_CLS;
	}

	public void setC_DAT_CLS(String c_DAT_CLS) {
		this.c_DAT_CLS = c_DAT_CLS;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
	}

	public String getC_DV_ACT() {
		return c_DV_ACT;
	}

	public void setC_DV_ACT(String c_DV_ACT) {
		this.c_DV_ACT = c_DV_ACT;
	}

	public String getC_CFG_CODE() {
		return c_CFG_CODE;
	}

	public void setC_CFG_CODE(String c_CFG_CODE) {
		this.c_CFG_CODE = c_CFG_CODE;
	}

	public Date getD_DATE() {
		return d_DATE;
	}

	/**
	 * Accepts null and keeps the given Date by reference, so later changes to the caller's object
	 * show through getD_DATE.
	 */
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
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

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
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

	public String getC_ACCOUNT_NB() {
		return c_ACCOUNT_NB;
	}

	public void setC_ACCOUNT_NB(String c_ACCOUNT_NB) {
		this.c_ACCOUNT_NB = c_ACCOUNT_NB;
	}

	public String getC_ACCOUNT_NBZJ_RELA() {
		return c_ACCOUNT_NBZJ_RELA;
	}

	public void setC_ACCOUNT_NBZJ_RELA(String c_ACCOUNT_NBZJ_RELA) {
		this.c_ACCOUNT_NBZJ_RELA = c_ACCOUNT_NBZJ_RELA;
	}

	public String getN_GLRATE() {
		return n_GLRATE;
	}

	public void setN_GLRATE(String n_GLRATE) {
		this.n_GLRATE = n_GLRATE;
	}

	public String getN_TGRATE() {
		return n_TGRATE;
	}

	public void setN_TGRATE(String n_TGRATE) {
		this.n_TGRATE = n_TGRATE;
	}

	public String getC_GLFYEARS() {
		return c_GLFYEARS;
	}

	public void setC_GLFYEARS(String c_GLFYEARS) {
		this.c_GLFYEARS = c_GLFYEARS;
	}

	public String getC_TGFYEARS() {
		return c_TGFYEARS;
	}

	public void setC_TGFYEARS(String c_TGFYEARS) {
		this.c_TGFYEARS = c_TGFYEARS;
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

	public String getN_YJBJRATE() {
		return n_YJBJRATE;
	}

	public void setN_YJBJRATE(String n_YJBJRATE) {
		this.n_YJBJRATE = n_YJBJRATE;
	}

	public String getC_YWBH() {
		return c_YWBH;
	}

	public void setC_YWBH(String c_YWBH) {
		this.c_YWBH = c_YWBH;
	}

	public String getN_SBLRFP() {
		return n_SBLRFP;
	}

	public void setN_SBLRFP(String n_SBLRFP) {
		this.n_SBLRFP = n_SBLRFP;
	}

	public String getN_SBCB() {
		return n_SBCB;
	}

	public void setN_SBCB(String n_SBCB) {
		this.n_SBCB = n_SBCB;
	}

	public String getN_SBGZZZ() {
		return n_SBGZZZ;
	}

	public void setN_SBGZZZ(String n_SBGZZZ) {
		this.n_SBGZZZ = n_SBGZZZ;
	}

	public String getN_SBLXGL() {
		return n_SBLXGL;
	}

	public void setN_SBLXGL(String n_SBLXGL) {
		this.n_SBLXGL = n_SBLXGL;
	}

	public String getN_SBYZJ() {
		return n_SBYZJ;
	}

	public void setN_SBYZJ(String n_SBYZJ) {
		this.n_SBYZJ = n_SBYZJ;
	}

	public String getC_SELL_GROUP_CODE() {
		return c_SELL_GROUP_CODE;
	}

	public void setC_SELL_GROUP_CODE(String c_SELL_GROUP_CODE) {
		this.c_SELL_GROUP_CODE = c_SELL_GROUP_CODE;
	}

	public String getC_CASH_FLOW_CODE() {
		return c_CASH_FLOW_CODE;
	}

	public void setC_CASH_FLOW_CODE(String c_CASH_FLOW_CODE) {
		this.c_CASH_FLOW_CODE = c_CASH_FLOW_CODE;
	}

	public String getC_PORT_CODE_SUB() {
		return c_PORT_CODE_SUB;
	}

	public void setC_PORT_CODE_SUB(String c_PORT_CODE_SUB) {
		// Like every setter here, it only assigns the field, with no trimming, validation or
		// notification.
		this.c_PORT_CODE_SUB = c_PORT_CODE_SUB;
	}

}
