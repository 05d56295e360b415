/*
 * Holds one cash difference row as mutable fields with getters and setters and no calculation.
 * Numbers default to 0 and strings and the date to null until set; each setter stores its value
 * unchecked.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfCashDifferencePojo</p>
 * <p>Description: ETF现金差额（表T_R_FR_ETF_CASHDIF）</p>
 */
public class EtfCashDifferencePojo {

	/** 日期 */
	private Date tradeDate;

	/** 交易代码 */
	private String tradeCode;

	/** 币种 */
	private String cury;

	/** 单位净值 */
	private double unitNetValue = 0;

	/** 修正后单位净值 */
	private double unitNetValueAfterModify = 0;

	/** 最小申赎单位 */
	private double baseAmount = 0;

	/** 单位现金差额 */
	private double unitCashDifference = 0;

	/** 份额 */
	private double amount = 0;

	/** 资产净值 */
	private double assetNetValue = 0;

	/** 类型 */
	private String type;

	/** 原币市值 */
	private double orgMV = 0;

	/** 未实现合计 */
	private double totalWsx = 0;

	/**
	 * Returns the stored Date itself, so changes made through it reach this record.
	 */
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

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
	}

	public double getUnitNetValue() {
		return unitNetValue;
	}

	public void setUnitNetValue(double unitNetValue) {
		this.unitNetValue = unitNetValue;
	}

	/**
	 * The modified net value is a separate field; setting unitNetValue does not update it, and
	 * neither value is derived from the other here.
	 */
	public double getUnitNetValueAfterModify() {
		return unitNetValueAfterModify;
	}

	public void setUnitNetValueAfterModify(double unitNetValueAfterModify) {
		this.unitNetValueAfterModify = unitNetValueAfterModify;
	}

	public double getBaseAmount() {
		return baseAmount;
	}

	public void setBaseAmount(double baseAmount) {
		this.baseAmount = baseAmount;
	}

	public double getUnitCashDifference() {
		return unitCashDifference;
	}

	public void setUnitCashDifference(double unitCashDifference) {
		this.unitCashDifference = unitCashDifference;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * assetNetValue is stored as given, not computed from unitNetValue times amount.
	 */
	public double getAssetNetValue() {
		return assetNetValue;
	}

	public void setAssetNetValue(double assetNetValue) {
		this.assetNetValue = assetNetValue;
	}

	/**
	 * type is free text; this class does not limit which values it takes.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getOrgMV() {
		return orgMV;
	}

	public void setOrgMV(double orgMV) {
		this.orgMV = orgMV;
	}

	/**
	 * totalWsx is set directly and not summed here from orgMV or any other field.
	 */
	public double getTotalWsx() {
		return totalWsx;
	}

	public void setTotalWsx(double totalWsx) {
		this.totalWsx = totalWsx;
	}
}
