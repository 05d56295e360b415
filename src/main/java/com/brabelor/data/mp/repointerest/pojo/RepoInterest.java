/*
 * Holds one daily repo interest accrual: the trade it belongs to, the security classification
 * codes, the currency, the accrual date, the first and due settlement dates, the accrual type and
 * that day's interest. Its field names match the constants of RepoInterestColumnName, so
 * getColumnNameByProperty in RepoInterestSqlBuilder can resolve each one to a column.
 */
package com.brabelor.data.mp.repointerest.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 回购每日计提利息（T_D_SV_REPO_INTEREST），每个回购成交每个计提日一行
 */
public class RepoInterest extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 组合代码 */
	private String c_PORT_CODE = "";
	/** 证券代码 */
	private String c_SEC_CODE = "";
	/** 证券品种 */
	private String c_SEC_VAR_CODE = "";
	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 交易属性 */
	private String c_DTA_CODE = "";
	/** 发行方式 */
	private String c_DV_ISSUE_MODE = "";
	/** 投资分类 */
	private String c_DV_INVEST_CLS = "";
	/** 币种 */
	private String c_DC_CODE = "";
	/** 回购成交的 C_IDEN */
	private String c_TRADE_ID = "";
	/** 计提日期 */
	private Date d_TRADE;
	/** 首期结算日期 */
	private Date d_SETT_FIRST;
	/** 到期结算日期 */
	private Date d_SETT_DUE;
	/** 计提类型 */
	private String c_TYPE = "";
	/** 当日计提利息 */
	private BigDecimal n_INTEREST = BigDecimal.ZERO;
	/** 机构代码 */
	private String c_ORG_CODE = "";
	/** 数据标识 */
	private String c_DATA_IDF = "";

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

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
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

	public String getC_DV_INVEST_CLS() {
		return c_DV_INVEST_CLS;
	}

	public void setC_DV_INVEST_CLS(String c_DV_INVEST_CLS) {
		this.c_DV_INVEST_CLS = c_DV_INVEST_CLS;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

	/**
	 * The delete statements filter on c_TRADE_ID alone, without a portfolio code, while the daily
	 * count filters on both the portfolio code and c_TRADE_ID.
	 */
	public String getC_TRADE_ID() {
		return c_TRADE_ID;
	}

	public void setC_TRADE_ID(String c_TRADE_ID) {
		this.c_TRADE_ID = c_TRADE_ID;
	}

	/**
	 * d_TRADE is the accrual day and is null until set. The daily count treats several rows with
	 * the same d_TRADE as one day.
	 */
	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	/**
	 * The settlement dates have no default and are stored as passed, so they share the caller's
	 * Date object.
	 */
	public Date getD_SETT_FIRST() {
		return d_SETT_FIRST;
	}

	public void setD_SETT_FIRST(Date d_SETT_FIRST) {
		this.d_SETT_FIRST = d_SETT_FIRST;
	}

	public Date getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(Date d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getC_TYPE() {
		return c_TYPE;
	}

	public void setC_TYPE(String c_TYPE) {
		this.c_TYPE = c_TYPE;
	}

	/**
	 * n_INTEREST starts at BigDecimal.ZERO, and setting null replaces that value.
	 */
	public BigDecimal getN_INTEREST() {
		return n_INTEREST;
	}

	public void setN_INTEREST(BigDecimal n_INTEREST) {
		this.n_INTEREST = n_INTEREST;
	}

	public String getC_ORG_CODE() {
		return c_ORG_CODE;
	}

	public void setC_ORG_CODE(String c_ORG_CODE) {
		this.c_ORG_CODE = c_ORG_CODE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	/**
	 * Like every setter here, this stores the argument unchanged, so null overrides the
	 * empty-string default.
	 */
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
}
