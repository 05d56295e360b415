/*
 * Holds one T_D_AC_TC_ZJHB row's port code, trade and settlement dates and settlement amount, on
 * top of what AuditableParamPojo carries.
 */
package com.brabelor.data.ac.zjhbdata.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class TcZJHB extends AuditableParamPojo
{
	/**
	 * The port code starts empty and the amount starts at zero, so both read non-null before any
	 * setter runs; the two dates start null.
	 */
	private String c_PORT_CODE = "";
	private Date d_TRADE;
	private Date d_SETT;
	private BigDecimal n_SETT_MONEY = BigDecimal.ZERO;
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public Date getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public Date getD_SETT() {
		return d_SETT;
	}
	public void setD_SETT(Date d_SETT) {
		this.d_SETT = d_SETT;
	}
	public BigDecimal getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}
	public void setN_SETT_MONEY(BigDecimal n_SETT_MONEY) {
		this.n_SETT_MONEY = n_SETT_MONEY;
	}
}
