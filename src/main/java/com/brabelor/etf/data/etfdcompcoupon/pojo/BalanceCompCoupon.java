/*
 * Holds one row of the balance table that ComplementCouponService regenerates and
 * queryBalanceCompCoupon returns. Several fields share names with XSJGCompCoupon: date, fund,
 * security, market, way, shareholder account, apply date, tdno and skepAmount. Four int counts
 * pair total and secTotal with next-prefixed counterparts. Accessors store and return values
 * unchanged, with no validation.
 */
package com.brabelor.etf.data.etfdcompcoupon.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

public class BalanceCompCoupon extends BasePojo{
	private static final long serialVersionUID = 1L;
	private String date;
	private String fundCode;
	private String secCode;
	private String secName;
	private String marketCode;
	/**
	 * These counts are int, so each tops out at 2,147,483,647. Values are set as given, negatives
	 * included.
	 */
	private int total;
	private int secTotal;
	/**
	 * The next-prefixed counts sit beside the balance generation, which passes the DAO both the
	 * requested date and a +1 working-day offset from HolidaysAide.
	 */
	private int nextTotal;
	private int nextSecTotal;
	private String way;
	private int skepAmount;
	private String shaccCode;
	private String applyDate;
	private String tdno;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFundCode() {
		return fundCode;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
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
	public String getMarketCode() {
		return marketCode;
	}
	public void setMarketCode(String marketCode) {
		this.marketCode = marketCode;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getSecTotal() {
		return secTotal;
	}
	public void setSecTotal(int secTotal) {
		this.secTotal = secTotal;
	}
	public int getNextTotal() {
		return nextTotal;
	}
	public void setNextTotal(int nextTotal) {
		this.nextTotal = nextTotal;
	}
	public int getNextSecTotal() {
		return nextSecTotal;
	}
	public void setNextSecTotal(int nextSecTotal) {
		this.nextSecTotal = nextSecTotal;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public int getSkepAmount() {
		return skepAmount;
	}
	public void setSkepAmount(int skepAmount) {
		this.skepAmount = skepAmount;
	}
	public String getShaccCode() {
		return shaccCode;
	}
	public void setShaccCode(String shaccCode) {
		this.shaccCode = shaccCode;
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
	
}
