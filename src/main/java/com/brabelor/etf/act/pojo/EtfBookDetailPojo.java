/*
 * Holds one make-up detail record as plain mutable fields with paired getters and setters and no
 * logic. Numeric fields start at 0 and strings and dates at null, so an unset value reads back as
 * 0 or null rather than failing. Setters store whatever they receive without checks, so nothing
 * ties tradeMoney to price times tradeAmount, or bookCost to bookAmount; callers must fill each
 * one.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfBookDetailPojo</p>
 * <p>Description: ETF补券明细（表T_R_FR_ETF_BOOKDETAIL）</p>
 */
public class EtfBookDetailPojo {

	/** 组合代码 */
	private String portCode;

	/** 证券代码 */
	private String secCode;

	/** 关联编号 */
	private String relaNum;

	/** 股东代码 */
	private String shAcc;

	/** 成交编号 */
	private String tradeNum;

	/** 交易日期 */
	private Date tradeDate;

	/** 市场代码 */
	private String mktCode;

	/** 价格 */
	private double price = 0;

	/** 成交数量 */
	private double tradeAmount = 0;

	/** 台账数量 */
	private double bookAmount = 0;

	/** 方向 */
	private int way = 0;

	/** 佣金 */
	private double tradeYjFee = 0;

	/** 经手费 */
	private double tradeJsofFee = 0;

	/** 印花税 */
	private double tradeYhFee = 0;

	/** 征管费 */
	private double tradeZgfFee = 0;

	/** 过户费 */
	private double tradeGhFee = 0;

	/** 调整经手费 */
	private double adjustJsofFee = 0;

	/** 补券日期 */
	private Date makeupDate;

	/** 成交时间 */
	private String tradeTime;

	/** 成交金额 */
	private double tradeMoney = 0;

	/** 台账成本 */
	private double bookCost = 0;

	/** 交易编号 */
	private String tradeNo;

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getRelaNum() {
		return relaNum;
	}

	public void setRelaNum(String relaNum) {
		this.relaNum = relaNum;
	}

	public String getShAcc() {
		return shAcc;
	}

	public void setShAcc(String shAcc) {
		this.shAcc = shAcc;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the result also
	 * changes this record; the same holds for getMakeupDate.
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getMktCode() {
		return mktCode;
	}

	public void setMktCode(String mktCode) {
		this.mktCode = mktCode;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * tradeAmount and bookAmount are kept apart, and neither is derived from the other here.
	 */
	public double getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(double tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public double getBookAmount() {
		return bookAmount;
	}

	public void setBookAmount(double bookAmount) {
		this.bookAmount = bookAmount;
	}

	/**
	 * way stays 0 until set; this class places no limit on its values.
	 */
	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	/**
	 * Each of the five trade fee fields and adjustJsofFee is independent; no total fee is computed
	 * in this class.
	 */
	public double getTradeYjFee() {
		return tradeYjFee;
	}

	public void setTradeYjFee(double tradeYjFee) {
		this.tradeYjFee = tradeYjFee;
	}

	public double getTradeJsofFee() {
		return tradeJsofFee;
	}

	public void setTradeJsofFee(double tradeJsofFee) {
		this.tradeJsofFee = tradeJsofFee;
	}

	public double getTradeYhFee() {
		return tradeYhFee;
	}

	public void setTradeYhFee(double tradeYhFee) {
		this.tradeYhFee = tradeYhFee;
	}

	public double getTradeZgfFee() {
		return tradeZgfFee;
	}

	public void setTradeZgfFee(double tradeZgfFee) {
		this.tradeZgfFee = tradeZgfFee;
	}

	public double getTradeGhFee() {
		return tradeGhFee;
	}

	public void setTradeGhFee(double tradeGhFee) {
		this.tradeGhFee = tradeGhFee;
	}

	/**
	 * adjustJsofFee is stored separately from tradeJsofFee and does not overwrite or change it
	 * here.
	 */
	public double getAdjustJsofFee() {
		return adjustJsofFee;
	}

	public void setAdjustJsofFee(double adjustJsofFee) {
		this.adjustJsofFee = adjustJsofFee;
	}

	public Date getMakeupDate() {
		return makeupDate;
	}

	public void setMakeupDate(Date makeupDate) {
		this.makeupDate = makeupDate;
	}

	/**
	 * tradeTime is kept as text and never parsed, so its format is whatever the caller supplies.
	 */
	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public double getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	public double getBookCost() {
		return bookCost;
	}

	public void setBookCost(double bookCost) {
		this.bookCost = bookCost;
	}

	/**
	 * tradeNo is a separate field from tradeNum; setting one leaves the other unchanged.
	 */
	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
