/*
 * Carries one rate period of a repurchase trade, stored in T_D_AC_HG_RATE, with columns resolved
 * through HgRateInfoColumnName. HgRateInfoDao replaces rows by deleting on portfolio, trade
 * number, security and trade date, and it sums n_INCOME to get the interest balance.
 */
package com.brabelor.data.ac.hgrateinfo.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 回购计息数据（T_D_AC_HG_RATE）: one rate period of a repurchase trade.
 */
public class HgRateInfo extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String c_PORT_CODE = "";
	private String c_SEC_CODE = "";
	private String c_TD_NO = "";
	/**
	 * A null trade date widens replacement: updateHgRateInfo then deletes every stored period of
	 * the trade, not just one date, before it inserts the list.
	 */
	private Date d_TRADE = null;
	/**
	 * getInterBal counts a period only when its D_START is on or before the requested date. For
	 * example, a period starting on the 10th is summed for a request for the 12th but not for the
	 * 9th.
	 */
	private Date d_START = null;
	private Date d_END = null;
	private Date d_PERIOD_BEGIN = null;
	private BigDecimal n_RATE = BigDecimal.ZERO;
	private BigDecimal n_MONEY = BigDecimal.ZERO;
	private BigDecimal n_INCOME = BigDecimal.ZERO;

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

	public String getC_TD_NO() {
		return c_TD_NO;
	}

	public void setC_TD_NO(String c_TD_NO) {
		this.c_TD_NO = c_TD_NO;
	}

	public Date getD_TRADE() {
		return d_TRADE;
	}

	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}

	public Date getD_START() {
		return d_START;
	}

	public void setD_START(Date d_START) {
		this.d_START = d_START;
	}

	public Date getD_END() {
		return d_END;
	}

	public void setD_END(Date d_END) {
		this.d_END = d_END;
	}

	public Date getD_PERIOD_BEGIN() {
		return d_PERIOD_BEGIN;
	}

	public void setD_PERIOD_BEGIN(Date d_PERIOD_BEGIN) {
		this.d_PERIOD_BEGIN = d_PERIOD_BEGIN;
	}

	public BigDecimal getN_RATE() {
		return n_RATE;
	}

	public void setN_RATE(BigDecimal n_RATE) {
		this.n_RATE = n_RATE;
	}

	public BigDecimal getN_MONEY() {
		return n_MONEY;
	}

	public void setN_MONEY(BigDecimal n_MONEY) {
		this.n_MONEY = n_MONEY;
	}

	public BigDecimal getN_INCOME() {
		return n_INCOME;
	}

	public void setN_INCOME(BigDecimal n_INCOME) {
		this.n_INCOME = n_INCOME;
	}

}
