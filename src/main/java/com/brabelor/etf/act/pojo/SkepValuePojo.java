/*
 * Carries one security's valuation record between callers: trade date, account code, security
 * code, quantity and currency go in, and a price, three rate expressions, market values,
 * per-hundred interest and full price are stored alongside them. The class does no arithmetic
 * itself; each field is read and written only through its own getter and setter, so whatever fills
 * valuePrice or the market values must also keep them consistent.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: SkepValuePojo</p>
 * <p>Description: 用于封装待估值的成交记录</p>
 * funciton：证券行情估值表定义类
 */
public class SkepValuePojo {
	//交易日期
	private Date tradeDate = null;
	//交易代码，上交所股票对应股东账号，深交所股票对应证券账号
	private String tradeCode = null;
	//证券代码，对应HQZQ_INFO.FSTOCKCODE
	private String secCode = null;
	//交易数量
	private int amount = 0;
	//币种类型，对应HQZQ_INFO.FTRADECURY
	private String cury = null;
	//行情数据
	private double valuePrice = 0;
	//债券估值汇率表达式
	private String valueRateExpr = null;
	//母表汇率表达式
	private String mainRateExpr = null;
	//补票汇率表达式
	private String makeUpRateExpr = null;
	//原币市值
	private double origMarketValue = 0;
	//本位币市值
	private double portMarketValue = 0;
	//每百元利息
	private double perHundredInterest = 0;
	//全价
	private double fullPrice = 0;
	public Date getTradeDate() {
		return tradeDate;
	}
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}
	public String getTradeCode() {
		return tradeCode;
	}
	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}
	public String getSecCode() {
		return secCode;
	}
	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}
	/**
	 * Quantity is an int, unlike the double quantities in StockTradePojo, so a fractional amount
	 * must be converted before it is stored here.
	 */
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public String getCury() {
		return cury;
	}
	public void setCury(String cury) {
		this.cury = cury;
	}
	public double getValuePrice() {
		return valuePrice;
	}
	public void setValuePrice(double valuePrice) {
		this.valuePrice = valuePrice;
	}
	public String getValueRateExpr() {
		return valueRateExpr;
	}
	/**
	 * The parameter name differs, but only valueRateExpr is written; mainRateExpr and
	 * makeUpRateExpr have their own setters.
	 */
	public void setValueRateExpr(String rateExpr) {
		valueRateExpr = rateExpr;
	}
	/**
	 * Both market value fields start at zero and are never derived here from valuePrice or amount,
	 * so a zero can mean the value has not been filled yet.
	 */
	public double getOrigMarketValue() {
		return origMarketValue;
	}
	public void setOrigMarketValue(double origMarketValue) {
		this.origMarketValue = origMarketValue;
	}
	public double getPortMarketValue() {
		return portMarketValue;
	}
	public void setPortMarketValue(double portMarketValue) {
		this.portMarketValue = portMarketValue;
	}
	/**
	 * @return mainRateExpr
	 */
	public String getMainRateExpr() {
		return mainRateExpr;
	}
	/**
	 * @param mainRateExpr 要设置到mainRateExpr的
	 */
	public void setMainRateExpr(String mainRateExpr) {
		this.mainRateExpr = mainRateExpr;
	}
	/**
	 * @return makeUpRateExpr
	 */
	public String getMakeUpRateExpr() {
		return makeUpRateExpr;
	}
	/**
	 * @param makeUpRateExpr 要设置到makeUpRateExpr的
	 */
	public void setMakeUpRateExpr(String makeUpRateExpr) {
		this.makeUpRateExpr = makeUpRateExpr;
	}
	
	public double getPerHundredInterest() {
		return perHundredInterest;
	}
	
	public void setPerHundredInterest(double perHundredInterest) {
		this.perHundredInterest = perHundredInterest;
	}
	
	public double getFullPrice() {
		return fullPrice;
	}
	
	public void setFullPrice(double fullPrice) {
		this.fullPrice = fullPrice;
	}
}
