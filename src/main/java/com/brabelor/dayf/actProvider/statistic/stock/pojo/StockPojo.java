/*
 * Carries one stock holding row between the statistics code and the database: the codes that
 * identify the holding (portfolio, date, accounting item, security, market, currency,
 * classifications, account, fee, subject, interest modes) plus quantity and money in original and
 * portfolio currency. It only holds data: every member is a plain getter or setter over one field,
 * with no checks, conversion or derived values. Each String field starts as an empty string and
 * each amount as BigDecimal.ZERO, so an instance filled only in part still returns non-null values
 * for the fields left unset.
 */
package com.brabelor.dayf.actProvider.statistic.stock.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 库存数据（T_D_AI_STOCK行）及债券计息方式
 */
public class StockPojo extends BasePojo {

	/**
	 * Java serialization compares this value between stream and class, so changing it makes
	 * instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";//组合代码
	/**
	 * The stock date is held as text, not as a Date; this class neither parses nor checks its
	 * format, so callers must agree on one.
	 */
	private String d_STOCK = "";//库存日期
	private String c_YEAR_MONTH = "";//年月
	private String c_DAI_CODE = "";//核算项目
	private String c_SEC_CODE = "";//证券代码
	private String c_SEC_VAR_CODE = "";//证券品种
	private String c_MKT_CODE = "";//市场
	private String c_DC_CODE = "";//币种
	private String c_DV_INVEST_CLS = "";//投资分类
	private String c_DV_ISSUE_MODE = "";//发行方式
	private String c_DTA_CODE = "";//交易属性
	private String c_DV_VAR_DUR = "";//品种期限
	private String c_CA_CODE = "";//现金账户
	private String c_FEE_CODE = "";//费用代码
	private String c_PORT_CLS_CODE = "";//组合分级
	private String c_KM_CODE = "";//科目代码
	private String c_DV_AI_MOD = "";//计息方式
	private String c_DV_INT_MODE = "";//债券计息方式
	/**
	 * Amounts use BigDecimal so sums of quantities and money keep exact decimal digits, and
	 * starting at ZERO lets them be added to without a null check.
	 */
	private BigDecimal n_AMOUNT = BigDecimal.ZERO;//数量
	private BigDecimal n_ORIG_MONEY = BigDecimal.ZERO;//原币金额
	private BigDecimal n_PORT_MONEY = BigDecimal.ZERO;//本位币金额

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getD_STOCK() {
		return d_STOCK;
	}

	public void setD_STOCK(String d_STOCK) {
		this.d_STOCK = d_STOCK;
	}

	public String getC_YEAR_MONTH() {
		return c_YEAR_MONTH;
	}

	public void setC_YEAR_MONTH(String c_YEAR_MONTH) {
		this.c_YEAR_MONTH = c_YEAR_MONTH;
	}

	public String getC_DAI_CODE() {
		return c_DAI_CODE;
	}

	public void setC_DAI_CODE(String c_DAI_CODE) {
		this.c_DAI_CODE = c_DAI_CODE;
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

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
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

	public String getC_DTA_CODE() {
		return c_DTA_CODE;
	}

	public void setC_DTA_CODE(String c_DTA_CODE) {
		this.c_DTA_CODE = c_DTA_CODE;
	}

	public String getC_DV_VAR_DUR() {
		return c_DV_VAR_DUR;
	}

	public void setC_DV_VAR_DUR(String c_DV_VAR_DUR) {
		this.c_DV_VAR_DUR = c_DV_VAR_DUR;
	}

	public String getC_CA_CODE() {
		return c_CA_CODE;
	}

	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}

	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_INT_MODE() {
		return c_DV_INT_MODE;
	}

	public void setC_DV_INT_MODE(String c_DV_INT_MODE) {
		this.c_DV_INT_MODE = c_DV_INT_MODE;
	}

	public BigDecimal getN_AMOUNT() {
		return n_AMOUNT;
	}

	/**
	 * Setters store the argument as given, including null, which replaces the non-null default;
	 * the same holds for every setter in this class.
	 */
	public void setN_AMOUNT(BigDecimal n_AMOUNT) {
		this.n_AMOUNT = n_AMOUNT;
	}

	public BigDecimal getN_ORIG_MONEY() {
		return n_ORIG_MONEY;
	}

	public void setN_ORIG_MONEY(BigDecimal n_ORIG_MONEY) {
		this.n_ORIG_MONEY = n_ORIG_MONEY;
	}

	public BigDecimal getN_PORT_MONEY() {
		return n_PORT_MONEY;
	}

	public void setN_PORT_MONEY(BigDecimal n_PORT_MONEY) {
		this.n_PORT_MONEY = n_PORT_MONEY;
	}

}
