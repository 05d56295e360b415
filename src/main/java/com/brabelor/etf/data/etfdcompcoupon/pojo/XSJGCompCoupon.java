/*
 * Holds one row of the table that generateXSJGCompplCoupons rebuilds and queryXSJGComplCoupons
 * returns. It combines the trade identity (dates, tdno, account, fund, security, market,
 * direction) with share quantities as int, and prices, amounts and fee parts as double. Each
 * accessor reads or writes its field directly, so callers get back exactly what was set.
 */
package com.brabelor.etf.data.etfdcompcoupon.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class XSJGCompCoupon extends BasePojo{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both dates are strings in whatever form the DAO writes; nothing here parses or compares
	 * them.
	 */
	private String complcouponDate; //补券日期
	private String applyDate;  //日期
	private String tdno;   //成交编号
	private String shaccCode; //股东账户
	private String fundCode;  //基金代码
	/**
	 * skepAmount is an int like the share counts below. Nothing here keeps total, amount and
	 * tradeAmount consistent with one another.
	 */
	private int skepAmount;  //多翻倍数
	private String marketCode;  //交易市场
	private String secCode;     //证券代码
	private String secName;    //证券名称
	private String way;   //买卖方向
	private int total;      //持股总数
	private int amount;     //证券数量
	private int tradeAmount;  //成交数量
	/**
	 * Price, money and every fee are binary doubles, so a decimal amount such as 0.1 is held only
	 * approximately. Compare such values with a tolerance, or convert them to BigDecimal before
	 * exact arithmetic.
	 */
	private double price;  //成交价格
	private double money;  //买入金额
	private double fee;        //清算费用
	private double jsf;       //经手费
	private double yhs;      //印花税
	private double ghf; //过户费
	private double zgf; //证管费
	private double yj; //佣金
	private String cacode;      //资产代码

	/**
	 * Setters accept any value, including null strings and negative or zero numbers, and store it
	 * without checks.
	 */
	public String getComplcouponDate() {
		return complcouponDate;
	}

	public void setComplcouponDate(String complcouponDate) {
		this.complcouponDate = complcouponDate;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getTdno() {
		return tdno;
	}

	public void setTdno(String tdno) {
		this.tdno = tdno;
	}

	public String getShaccCode() {
		return shaccCode;
	}

	public void setShaccCode(String shaccCode) {
		this.shaccCode = shaccCode;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public int getSkepAmount() {
		return skepAmount;
	}

	public void setSkepAmount(int skepAmount) {
		this.skepAmount = skepAmount;
	}

	public String getMarketCode() {
		return marketCode;
	}

	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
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

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCacode() {
		return cacode;
	}

	public void setCacode(String cacode) {
		this.cacode = cacode;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public double getJsf() {
		return jsf;
	}

	public void setJsf(double jsf) {
		this.jsf = jsf;
	}

	public double getYhs() {
		return yhs;
	}

	public void setYhs(double yhs) {
		this.yhs = yhs;
	}

	public double getGhf() {
		return ghf;
	}

	public void setGhf(double ghf) {
		this.ghf = ghf;
	}

	public double getZgf() {
		return zgf;
	}

	public void setZgf(double zgf) {
		this.zgf = zgf;
	}

	public double getYj() {
		return yj;
	}

	public void setYj(double yj) {
		this.yj = yj;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(int tradeAmount) {
		this.tradeAmount = tradeAmount;
	}
}
