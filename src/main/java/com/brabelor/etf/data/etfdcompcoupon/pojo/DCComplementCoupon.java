/*
 * Holds one row of T_D_ETF_DC_COUPON as bean properties with no logic. The three counts,
 * skepAmount, total and amount, are int fields initialised to 0, so an unset count reads as zero,
 * never null. Every other field, both dates included, is a String returned exactly as set.
 */
package com.brabelor.etf.data.etfdcompcoupon.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 深市跨市场ETF待补券（表T_D_ETF_DC_COUPON）
 */
public class DCComplementCoupon extends BasePojo {

	/**
	 * Fixed at 1L; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/** 补券日期 */
	private String complcouponDate;

	/** 申请日期 */
	private String applyDate;

	/** 成交编号 */
	private String tdno;

	/** 股东代码 */
	private String shaccCode;

	/** 基金代码 */
	private String fundCode;

	/** 篮子数 */
	private int skepAmount = 0;

	/** 市场代码 */
	private String marketCode;

	/** 证券代码 */
	private String secCode;

	/** 证券名称 */
	private String secName;

	/** 方向 */
	private String way;

	/** 应补数量 */
	private int total = 0;

	/** 已补数量 */
	private int amount = 0;

	/** 补券状态 */
	private String status;

	/** 券商代码 */
	private String cacode;

	public String getComplcouponDate() {
		return complcouponDate;
	}

	/**
	 * No date format is checked; whatever text is set comes back unchanged.
	 */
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

	/**
	 * Accepts any int, negatives included; nothing here links total to amount, so amount may
	 * exceed total unless callers prevent it.
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Because the field is a primitive, a count that was never set cannot be told apart from an
	 * explicit 0.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Free text; the class defines no set of allowed values.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getCacode() {
		return cacode;
	}

	public void setCacode(String cacode) {
		this.cacode = cacode;
	}
}
