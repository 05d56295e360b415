package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfRemainBookPojo</p>
 * <p>Description: 界面对象，用于封装从界面点击时传入的台账信息</p>
 */
public class EtfRemainBookPojo {
	// 业务编号，对应原券编号
	private String relateNum = null;
	// 补票日期，交收日期
	private Date remainDate = null;
	// 预估汇率
	private double exchangeRate = 0;
	// 交收数量
	private double remainAmount = 0;
	// 交收金额
	private double returnSumOrigMoney = 0;
	// 退补票（本位币）
	private double returnSumPortMoney = 0;
	// 退补票（原币）
	private double returnOrigMoney = 0;
	// 退补票（本位币）
	private double returnPortMoney = 0;
	//应收退补款
	private double returnOrigMoneyIV = 0;
	//应收退补款（本位币）
	private double returnPortMoneyIV = 0;
	//退补款日期
	private Date returnMoneyDate = null;
	
	//组合代码，
	private String port = null;
	//交易日期，
	private Date tradeDate = null;
	//证券代码，
	private String secCode = null;
	
	//主被动标识
	private int way = 0 ;
	
	//证券市场代码
	private String market=null;


	
	/**
	 * @return relateNum
	 */
	public String getRelateNum() {
		return relateNum;
	}

	/**
	 * @param relateNum 要设置到relateNum的
	 */
	public void setRelateNum(String relateNum) {
		this.relateNum = relateNum;
	}

	/**
	 * @return remainDate
	 */
	public Date getRemainDate() {
		// Settlement date; it is independent of tradeDate and returnMoneyDate, and each can be set
		// on its own.
		return remainDate;
	}

	/**
	 * @param remainDate 要设置到remainDate的
	 */
	public void setRemainDate(Date remainDate) {
		this.remainDate = remainDate;
	}

	/**
	 * @return exchangeRate
	 */
	public double getExchangeRate() {
		return exchangeRate;
	}

	/**
	 * @param exchangeRate 要设置到exchangeRate的
	 */
	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	/**
	 * @return returnSumOrigMoney
	 */
	public double getReturnSumOrigMoney() {
		return returnSumOrigMoney;
	}

	/**
	 * @param returnSumOrigMoney 要设置到returnSumOrigMoney的
	 */
	public void setReturnSumOrigMoney(double returnSumOrigMoney) {
		this.returnSumOrigMoney = returnSumOrigMoney;
	}

	/**
	 * @return returnSumPortMoney
	 */
	public double getReturnSumPortMoney() {
		return returnSumPortMoney;
	}

	/**
	 * @param returnSumPortMoney 要设置到returnSumPortMoney的
	 */
	public void setReturnSumPortMoney(double returnSumPortMoney) {
		this.returnSumPortMoney = returnSumPortMoney;
	}

	/**
	 * @return returnOrigMoney
	 */
	public double getReturnOrigMoney() {
		return returnOrigMoney;
	}

	/**
	 * @param returnOrigMoney 要设置到returnOrigMoney的
	 */
	public void setReturnOrigMoney(double returnOrigMoney) {
		this.returnOrigMoney = returnOrigMoney;
	}

	/**
	 * @return returnPortMoney
	 */
	public double getReturnPortMoney() {
		return returnPortMoney;
	}

	/**
	 * @param returnPortMoney 要设置到returnPortMoney的
	 */
	public void setReturnPortMoney(double returnPortMoney) {
		this.returnPortMoney = returnPortMoney;
	}

	/**
	 * @return remainAmount
	 */
	public double getRemainAmount() {
		return remainAmount;
	}

	/**
	 * @param remainAmount 要设置到remainAmount的
	 */
	public void setRemainAmount(double remainAmount) {
		this.remainAmount = remainAmount;
	}

	/**
	 * Receivable refund amount in original currency, kept apart from returnOrigMoney so the
	 * receivable and the actual refund can be recorded separately.
	 */
	public double getReturnOrigMoneyIV() {
		return returnOrigMoneyIV;
	}

	public void setReturnOrigMoneyIV(double returnOrigMoneyIV) {
		this.returnOrigMoneyIV = returnOrigMoneyIV;
	}

	/**
	 * Base-currency counterpart of returnOrigMoneyIV.
	 */
	public double getReturnPortMoneyIV() {
		return returnPortMoneyIV;
	}

	public void setReturnPortMoneyIV(double returnPortMoneyIV) {
		this.returnPortMoneyIV = returnPortMoneyIV;
	}

	/**
	 * The Date reference is shared with the caller, not copied.
	 */
	public Date getReturnMoneyDate() {
		return returnMoneyDate;
	}

	public void setReturnMoneyDate(Date returnMoneyDate) {
		this.returnMoneyDate = returnMoneyDate;
	}

	/**
	 * @return port
	 */
	public String getPort() {
		// Together with tradeDate, secCode and market, this appears to identify the position the
		// remaining record belongs to; all four default to null until they are set.
		return port;
	}

	/**
	 * @param port 要设置到port的
	 */
	public void setPort(String port) {
		this.port = port;
	}

	/**
	 * @return tradeDate
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	/**
	 * @param tradeDate 要设置到tradeDate的
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	/**
	 * @return secCode
	 */
	public String getSecCode() {
		return secCode;
	}

	/**
	 * @param secCode 要设置到secCode的
	 */
	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	/**
	 * @return way
	 */
	public int getWay() {
		// Plain int with default 0; this class does not check its range.
		return way;
	}

	/**
	 * @param way 要设置到way的
	 */
	public void setWay(int way) {
		this.way = way;
	}
	/**
	 * @return market
	 */
	public String getMarket() {
		return market;
	}

	/**
	 * @param market 要设置到market的
	 */
	public void setMarket(String market) {
		this.market = market;
	}

}
