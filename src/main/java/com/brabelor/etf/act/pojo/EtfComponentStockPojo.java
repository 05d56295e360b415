/*
 * Holds one basket component as mutable fields with getters and setters. MainBookUtils.setBook
 * copies secCode, cury and listMarket from it into a main book's secCode, cury and market; the
 * other fields are not read there.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfComponentStockPojo</p>
 * <p>Description: ETF股票篮成分证券（表T_D_MP_ETF_SKEP_DETAIL）</p>
 */
public class EtfComponentStockPojo {

	/** 股票篮日期 */
	private Date basketDate;

	/** 证券代码 */
	private String secCode;

	/** 证券名称 */
	private String secName;

	/** 成分证券数量 */
	private int secAmount = 0;

	/** 现金替代标志 */
	private String replaceMark;

	/** 溢价比例 */
	private double ratio = 0;

	/** 币种 */
	private String cury;

	/** 申购替代金额 */
	private double buyReplaceMoney = 0;

	/** 赎回替代金额 */
	private double sellReplaceMoney = 0;

	/** 挂牌市场 */
	private String listMarket;

	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getBasketDate() {
		return basketDate;
	}

	public void setBasketDate(Date basketDate) {
		this.basketDate = basketDate;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecName() {
		return secName;
	}

	public void setSecName(String secName) {
		this.secName = secName;
	}

	/**
	 * secAmount is an int, so only whole quantities fit, and it defaults to 0.
	 */
	public int getSecAmount() {
		return secAmount;
	}

	public void setSecAmount(int secAmount) {
		this.secAmount = secAmount;
	}

	public String getReplaceMark() {
		return replaceMark;
	}

	public void setReplaceMark(String replaceMark) {
		this.replaceMark = replaceMark;
	}

	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
	}

	/**
	 * Buy and sell replace money are separate fields; which one applies is left to the caller.
	 */
	public double getBuyReplaceMoney() {
		return buyReplaceMoney;
	}

	public void setBuyReplaceMoney(double buyReplaceMoney) {
		this.buyReplaceMoney = buyReplaceMoney;
	}

	public double getSellReplaceMoney() {
		return sellReplaceMoney;
	}

	public void setSellReplaceMoney(double sellReplaceMoney) {
		this.sellReplaceMoney = sellReplaceMoney;
	}

	/**
	 * The listed market read here lands in the main book's market field, not in a field named
	 * listMarket.
	 */
	public String getListMarket() {
		return listMarket;
	}

	public void setListMarket(String listMarket) {
		this.listMarket = listMarket;
	}
}
