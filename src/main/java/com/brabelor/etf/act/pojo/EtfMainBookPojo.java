/*
 * Holds one main book record linked to its latest remain book. MainBookUtils.setBook fills its
 * fields in groups and addUp sums its six quantity and money fields; XdxbMUProcess reads
 * getLastRemAmt and getRelateNum to split make-up amounts. The remainBook link decides what
 * getLastRemAmt returns, and clone copies the record shallowly.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfMainBookPojo</p>
 * <p>Description: ETF申赎主台账（表T_R_FR_ETF_MAIN）</p>
 */
public class EtfMainBookPojo implements Cloneable {

	/** 业务编号（关联编号） */
	private String relateNum;

	/** 组合代码 */
	private String port;

	/** 交易日期 */
	private Date tradeDate;

	/** 申请编号 */
	private String applyNum;

	/** 成交编号 */
	private String tradeNum;

	/** 证券代码 */
	private String secCode;

	/** 币种 */
	private String cury;

	/** 证券市场 */
	private String market;

	/** 股东代码 */
	private String stockHolderAccount;

	/** 结算编号 */
	private String settCode;

	/** 篮子数 */
	private double basketAmount = 0;

	/** 替代数量 */
	private double replaceAmount = 0;

	/** 替代金额（原币） */
	private double replaceOrigMoney = 0;

	/** 替代金额（本位币） */
	private double replacePortMoney = 0;

	/** 行情价格 */
	private double marketPrice = 0;

	/** 应退替代款（原币） */
	private double returnReplaceOrigMoney = 0;

	/** 应退替代款（本位币） */
	private double returnReplacePortMoney = 0;

	/** 汇率 */
	private double exchangeRate = 0;

	/** 补票类型 */
	private String markType;

	/** 申赎方向 */
	private int way = 0;

	/** 删除标识，'1'为有效台账 */
	private String deleteMark;

	/** 委托类别（如ETF_SQ：申赎委托），不入库 */
	private String entrustMark;

	/** 交易渠道 */
	private String chanCode;

	/** RTGS交收方式 */
	private String rtgsSettWay;

	/** 最近一条剩余台账，无剩余台账时为null */
	private EtfRemainBookPojo remainBook;

	public String getRelateNum() {
		return relateNum;
	}

	public void setRelateNum(String relateNum) {
		this.relateNum = relateNum;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * Returns the stored Date itself, so changes made through it reach this record and any clone
	 * of it.
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getStockHolderAccount() {
		return stockHolderAccount;
	}

	public void setStockHolderAccount(String stockHolderAccount) {
		this.stockHolderAccount = stockHolderAccount;
	}

	public String getSettCode() {
		return settCode;
	}

	public void setSettCode(String settCode) {
		this.settCode = settCode;
	}

	/**
	 * basketAmount is one of the six fields MainBookUtils.addUp sums; marketPrice and exchangeRate
	 * keep the target book's values there.
	 */
	public double getBasketAmount() {
		return basketAmount;
	}

	public void setBasketAmount(double basketAmount) {
		this.basketAmount = basketAmount;
	}

	/**
	 * replaceAmount is what getLastRemAmt returns while no remain book is attached.
	 */
	public double getReplaceAmount() {
		return replaceAmount;
	}

	public void setReplaceAmount(double replaceAmount) {
		this.replaceAmount = replaceAmount;
	}

	public double getReplaceOrigMoney() {
		return replaceOrigMoney;
	}

	public void setReplaceOrigMoney(double replaceOrigMoney) {
		this.replaceOrigMoney = replaceOrigMoney;
	}

	public double getReplacePortMoney() {
		return replacePortMoney;
	}

	public void setReplacePortMoney(double replacePortMoney) {
		this.replacePortMoney = replacePortMoney;
	}

	public double getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(double marketPrice) {
		this.marketPrice = marketPrice;
	}

	public double getReturnReplaceOrigMoney() {
		return returnReplaceOrigMoney;
	}

	public void setReturnReplaceOrigMoney(double returnReplaceOrigMoney) {
		this.returnReplaceOrigMoney = returnReplaceOrigMoney;
	}

	public double getReturnReplacePortMoney() {
		return returnReplacePortMoney;
	}

	public void setReturnReplacePortMoney(double returnReplacePortMoney) {
		this.returnReplacePortMoney = returnReplacePortMoney;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public String getMarkType() {
		return markType;
	}

	public void setMarkType(String markType) {
		this.markType = markType;
	}

	/**
	 * way is an int that stays 0 until MainBookUtils.setBook or this setter assigns it.
	 */
	public int getWay() {
		return way;
	}

	public void setWay(int way) {
		this.way = way;
	}

	public String getDeleteMark() {
		return deleteMark;
	}

	/**
	 * deleteMark starts null; MainBookUtils.setBook writes VALID_MARK ('1') when the marks are
	 * set.
	 */
	public void setDeleteMark(String deleteMark) {
		this.deleteMark = deleteMark;
	}

	public String getEntrustMark() {
		return entrustMark;
	}

	public void setEntrustMark(String entrustMark) {
		this.entrustMark = entrustMark;
	}

	public String getChanCode() {
		return chanCode;
	}

	public void setChanCode(String chanCode) {
		this.chanCode = chanCode;
	}

	public String getRtgsSettWay() {
		return rtgsSettWay;
	}

	public void setRtgsSettWay(String rtgsSettWay) {
		this.rtgsSettWay = rtgsSettWay;
	}

	/**
	 * May return null when no remain book has been attached; check isHasRemBook first.
	 */
	public EtfRemainBookPojo getRemainBook() {
		return remainBook;
	}

	/**
	 * Passing null detaches the remain book, after which getLastRemAmt falls back to
	 * replaceAmount.
	 */
	public void setRemainBook(EtfRemainBookPojo remainBook) {
		this.remainBook = remainBook;
	}

	/**
	 * 是否已有剩余台账
	 */
	public boolean isHasRemBook() {
		return remainBook != null;
	}

	/**
	 * 最近的剩余数量：有剩余台账时取剩余台账的剩余数量，否则为替代数量
	 */
	public double getLastRemAmt() {
		// A present remain book wins even when its remaining amount is 0: with replaceAmount 500,
		// a remain book holding 120 gives 120, one holding 0 gives 0, and no remain book gives
		// 500.
		return remainBook != null ? remainBook.getRemainAmount() : replaceAmount;
	}

	/**
	 * 浅拷贝，剩余台账对象共用
	 */
	@Override
	public EtfMainBookPojo clone() {
		try {
			// Object.clone copies each field by value, so the copy shares the same Date and remain
			// book objects with the original; setting a field on the copy does not touch the
			// original, but mutating a shared object does.
			return (EtfMainBookPojo) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen in practice because the class implements Cloneable; the checked
			// exception is wrapped so clone need not declare it.
			throw new AssertionError(e);
		}
	}
}
