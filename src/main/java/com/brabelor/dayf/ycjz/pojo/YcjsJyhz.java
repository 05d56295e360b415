/*
 * Holds one deferred-settlement trade row as read by YcjsJyhzSqlBuilder's query, with portfolio
 * and security names carried alongside the codes. Every field starts as an empty string or
 * BigDecimal.ZERO, so a fresh object has no nulls until a setter passes one; the setters store
 * what they are given without checks. Dates are kept as text, since the query formats them with
 * TO_CHAR as yyyy-MM-dd.
 */
package com.brabelor.dayf.ycjz.pojo;

import com.brabelor.framework.api.common.co.BasePojo;
import java.math.BigDecimal;

/**
 * 延迟结算交易汇总：延迟结算的证券交易及其结算、回转状态
 */
public class YcjsJyhz extends BasePojo {

	/**
	 * Fixed version id for Java serialization of this BasePojo subclass.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * State text that getYcjsJyhzSql compares case-insensitively with YCJS and WJS_YCJS.
	 */
	private String c_DV_STATE = "";//交易状态
	private String c_PORT_CODE = "";//组合代码
	private String c_PORT_NAME = "";//组合名称
	private String c_SEC_CODE = "";//证券代码
	private String c_SEC_NAME = "";//证券名称
	private String c_TD_TYPE = "";//交易种类
	private String c_DT_CODE = "";//交易类型
	/**
	 * Text, not a date type; kept in the yyyy-MM-dd form the query produces and the update
	 * statements parse back with TO_DATE.
	 */
	private String d_TRADE = "";//交易日期
	private String d_SETT_DUE = "";//清算日期
	private String d_TD_BACK = "";//回转日期
	private String d_SETT_FACT = "";//实际清算日期
	/**
	 * BigDecimal keeps exact decimal amounts; the ZERO default means arithmetic on an unset field
	 * does not fail on null.
	 */
	private BigDecimal n_TD_AMOUNT = BigDecimal.ZERO;//委托数量
	private BigDecimal n_TD_MONEY = BigDecimal.ZERO;//交易金额
	private BigDecimal n_SETT_MONEY = BigDecimal.ZERO;//清算金额
	private BigDecimal n_SETT_MONEY_FACT = BigDecimal.ZERO;//实际清算金额
	private String c_CA_CODE_SETT_DUE = "";//清算现金帐户
	private String c_DATA_IDF = "";//数据标志

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}

	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}

	public String getC_TD_TYPE() {
		return c_TD_TYPE;
	}

	public void setC_TD_TYPE(String c_TD_TYPE) {
		this.c_TD_TYPE = c_TD_TYPE;
	}

	public String getC_DT_CODE() {
		return c_DT_CODE;
	}

	public void setC_DT_CODE(String c_DT_CODE) {
		this.c_DT_CODE = c_DT_CODE;
	}

	public String getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(String d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public String getD_SETT_DUE() {
		return d_SETT_DUE;
	}

	public void setD_SETT_DUE(String d_SETT_DUE) {
		this.d_SETT_DUE = d_SETT_DUE;
	}

	public String getD_TD_BACK() {
		return d_TD_BACK;
	}

	public void setD_TD_BACK(String d_TD_BACK) {
		this.d_TD_BACK = d_TD_BACK;
	}

	public String getD_SETT_FACT() {
		return d_SETT_FACT;
	}

	public void setD_SETT_FACT(String d_SETT_FACT) {
		this.d_SETT_FACT = d_SETT_FACT;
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

	public BigDecimal getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}

	public void setN_SETT_MONEY(BigDecimal n_SETT_MONEY) {
		this.n_SETT_MONEY = n_SETT_MONEY;
	}

	public BigDecimal getN_SETT_MONEY_FACT() {
		return n_SETT_MONEY_FACT;
	}

	public void setN_SETT_MONEY_FACT(BigDecimal n_SETT_MONEY_FACT) {
		this.n_SETT_MONEY_FACT = n_SETT_MONEY_FACT;
	}

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
	}

	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}

	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}

}
