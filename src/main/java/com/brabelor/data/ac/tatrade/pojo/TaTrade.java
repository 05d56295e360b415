/*
 * A plain holder for one TA trade row: codes, three dates, an investor number, a settlement amount
 * and a description, each with a getter and setter, plus what AuditableParamPojo adds. Several
 * fields share names with columns that TaTradeSqlBuilder filters on: D_TRADE, d_CONFIRM, d_SETT,
 * c_XS_TYPE and C_PORT_CODE. Nothing is validated or derived here; the initialisers set what an
 * untouched object reports.
 */
package com.brabelor.data.ac.tatrade.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class TaTrade extends AuditableParamPojo{

	private static final long serialVersionUID = -5002212602897927553L;
	
	/**
	 * Text fields start as empty strings, so getters return "" rather than null until set.
	 */
	private String c_PORT_CODE="";//组合代码
	private String c_PORT_CLS_CODE="";//分级代码
	private String c_XS_TYPE="";//销售类别
	private String c_TADATA_TYPE="";//导入类别
	/**
	 * The three dates have no default and stay null until their setters run.
	 */
	private Date d_TRADE;//交易日期
	private Date d_CONFIRM;//确认日期
	private Date d_SETT;//清算日期
	private String c_CA_CODE="";//投资者号
	private String c_DESC="";
	
	/**
	 * The amount starts at zero, not null.
	 */
	private BigDecimal n_SETT_MONEY = BigDecimal.ZERO;//结算金额
	
	public String getC_DESC() {
		return c_DESC;
	}
	/**
	 * Setters store the value as given, null included, with no checks.
	 */
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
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
	public String getC_XS_TYPE() {
		return c_XS_TYPE;
	}
	public void setC_XS_TYPE(String c_XS_TYPE) {
		this.c_XS_TYPE = c_XS_TYPE;
	}
	public String getC_TADATA_TYPE() {
		return c_TADATA_TYPE;
	}
	public void setC_TADATA_TYPE(String c_TADATA_TYPE) {
		this.c_TADATA_TYPE = c_TADATA_TYPE;
	}
	public Date getD_TRADE() {
		return d_TRADE;
	}
	public void setD_TRADE(Date d_TRADE) {
		this.d_TRADE = d_TRADE;
	}
	public Date getD_CONFIRM() {
		return d_CONFIRM;
	}
	public void setD_CONFIRM(Date d_CONFIRM) {
		this.d_CONFIRM = d_CONFIRM;
	}
	public Date getD_SETT() {
		return d_SETT;
	}
	public void setD_SETT(Date d_SETT) {
		this.d_SETT = d_SETT;
	}
	public String getC_CA_CODE() {
		return c_CA_CODE;
	}
	public void setC_CA_CODE(String c_CA_CODE) {
		this.c_CA_CODE = c_CA_CODE;
	}
	public BigDecimal getN_SETT_MONEY() {
		return n_SETT_MONEY;
	}
	public void setN_SETT_MONEY(BigDecimal n_SETT_MONEY) {
		this.n_SETT_MONEY = n_SETT_MONEY;
	}
	/**
	 * Static accessor for the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
