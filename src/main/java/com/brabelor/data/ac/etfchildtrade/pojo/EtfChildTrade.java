/*
 * Holds one row of the ETF child trade table as text properties and orders rows by security code.
 * Each field name equals a constant of EtfChildTradeColumnName, whose value gives the column, so a
 * property name resolves through valueOf. All fields start as "". compareTo reads c_SEC_CODE on
 * both sides and treats null as "", so a null code neither throws nor sorts apart from a blank
 * one.
 */
package com.brabelor.data.ac.etfchildtrade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * ETF 申赎子表（股票明细、现金替代、退补款）记录；按证券代码升序排列。
 */
public class EtfChildTrade extends AuditableParamPojo implements Comparable<EtfChildTrade> {

	private static final long serialVersionUID = 1L;

	private String c_DTA_CODE = "";
	private String c_DV_ISSUE_MODE = "";
	private String c_CA_CODE_SETT_DUE = "";
	private String c_DT_CODE = "";
	private String c_DV_INVEST_CLS = "";
	private String c_IDEN_RELA = "";
	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	/**
	 * Held as text. As the query parameter D_TRADE it is bound through to_date with the yyyy-MM-dd
	 * mask, as setWhereSql does for every D_ name.
	 */
	private String d_TRADE = "";
	private String n_SETT_MONEY_DUE = "";
	private String n_TD_AMOUNT = "";
	private String n_TD_MONEY = "";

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

	public String getC_CA_CODE_SETT_DUE() {
		return c_CA_CODE_SETT_DUE;
	}

	public void setC_CA_CODE_SETT_DUE(String c_CA_CODE_SETT_DUE) {
		this.c_CA_CODE_SETT_DUE = c_CA_CODE_SETT_DUE;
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

	public String getC_IDEN_RELA() {
		return c_IDEN_RELA;
	}

	public void setC_IDEN_RELA(String c_IDEN_RELA) {
		this.c_IDEN_RELA = c_IDEN_RELA;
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

	public String getN_SETT_MONEY_DUE() {
		return n_SETT_MONEY_DUE;
	}

	public void setN_SETT_MONEY_DUE(String n_SETT_MONEY_DUE) {
		this.n_SETT_MONEY_DUE = n_SETT_MONEY_DUE;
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

	/**
	 * 按证券代码升序比较，证券代码为空的排在前面。
	 */
	@Override
	public int compareTo(EtfChildTrade other) {
		// The comparison is plain String.compareTo, character by character, not numeric: "10"
		// sorts before "9", and "000001" sorts before "600000". A null other throws
		// NullPointerException when its getter is called.
		String mine = c_SEC_CODE == null ? "" : c_SEC_CODE;
		String theirs = other.getC_SEC_CODE() == null ? "" : other.getC_SEC_CODE();
		return mine.compareTo(theirs);
	}
}
