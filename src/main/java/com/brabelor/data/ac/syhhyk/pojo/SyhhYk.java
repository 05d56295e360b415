/*
 * A plain value holder for one record: string codes, dates, BigDecimal amounts and a description,
 * each with a getter and setter, on top of what AuditableParamPojo adds. Nothing is computed or
 * checked here. Callers fill it through the setters and read it back through the getters, and the
 * field initialisers decide what an untouched object returns.
 */
package com.brabelor.data.ac.syhhyk.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

public class SyhhYk extends AuditableParamPojo{
	private static final long serialVersionUID = 7137054461130594539L;
	/**
	 * Text fields start as empty strings rather than null, so a new object returns "" from these
	 * getters until a setter runs.
	 */
	private String c_PORT_CODE="";//组合代码
	private String c_SEC_CODE="";//证券代码
	private String c_TD_NO="";//成交编号
	/**
	 * d_INTEREST and d_DATE have no initialiser and stay null until set.
	 */
	private Date d_INTEREST;//计息日期
	/**
	 * new BigDecimal(0) has the same value as BigDecimal.ZERO, so every amount starts at zero
	 * rather than null.
	 */
	private BigDecimal n_FI_INCOME = new BigDecimal(0);//利息收入
	private BigDecimal n_DAYS = new BigDecimal(0);//计息天数
	/**
	 * Unlike the other text fields this one starts as "Z", so a record built without calling
	 * setC_DATA_IDF still carries that flag.
	 */
	private String c_DATA_IDF= "Z";//数据标识
	private String c_CFG_CODE="";//参数设置编号
	private Date d_DATE;//日期
	/**
	 * Starts at zero like the other amounts.
	 */
	private BigDecimal n_FLOAT_INCOME= BigDecimal.ZERO;
	private String c_DESC="";
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	/**
	 * Setters store the argument as given with no null or range check, so a caller can replace the
	 * empty or zero defaults with null.
	 */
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
	public Date getD_INTEREST() {
		return d_INTEREST;
	}
	public void setD_INTEREST(Date d_INTEREST) {
		this.d_INTEREST = d_INTEREST;
	}
	public BigDecimal getN_FI_INCOME() {
		return n_FI_INCOME;
	}
	public void setN_FI_INCOME(BigDecimal n_FI_INCOME) {
		this.n_FI_INCOME = n_FI_INCOME;
	}
	public BigDecimal getN_DAYS() {
		return n_DAYS;
	}
	public void setN_DAYS(BigDecimal n_DAYS) {
		this.n_DAYS = n_DAYS;
	}
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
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
	public void setD_DATE(Date d_DATE) {
		this.d_DATE = d_DATE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	/**
	 * Static, so it needs no instance; it only returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public BigDecimal getN_FLOAT_INCOME() {
		return n_FLOAT_INCOME;
	}
	public void setN_FLOAT_INCOME(BigDecimal n_FLOAT_INCOME) {
		this.n_FLOAT_INCOME = n_FLOAT_INCOME;
	}
	
	
	
}
