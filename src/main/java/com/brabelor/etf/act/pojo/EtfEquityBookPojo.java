/*
 * Holds one equity row as mutable fields with getters and setters and no logic. Original-currency
 * and portfolio-currency amounts are kept as separate fields beside exchangeRate, and nothing here
 * converts one into the other, so callers must set both.
 */
package com.brabelor.etf.act.pojo;

import java.util.Date;

/**
 * <p>Title: EtfEquityBookPojo</p>
 * <p>Description: ETF股票权益台账（表T_R_FR_ETF_EQU）</p>
 */
public class EtfEquityBookPojo {

	/** 关联编号 */
	private String relateNum;

	/** 除权日 */
	private Date exRightDate;

	/** 汇率 */
	private double exchangeRate = 0;

	/** 替代金额权益（原币） */
	private double replaceAmountOrigEquity = 0;

	/** 替代金额权益（本位币） */
	private double replaceAmountPortEquity = 0;

	/** 剩余金额权益（原币） */
	private double remainAmountOrigEquity = 0;

	/** 剩余金额权益（本位币） */
	private double remainAmountPortEquity = 0;

	/** 权益类别 */
	private String equityType;

	/** 删除标识 */
	private String deleteMark;

	/**
	 * relateNum is stored unchecked; this class has no equals or hashCode, so two rows with the
	 * same relateNum are still distinct objects.
	 */
	public String getRelateNum() {
		return relateNum;
	}

	public void setRelateNum(String relateNum) {
		this.relateNum = relateNum;
	}

	/**
	 * Returns the stored Date itself, so changes made through it reach this record.
	 */
	public Date getExRightDate() {
		return exRightDate;
	}

	public void setExRightDate(Date exRightDate) {
		this.exRightDate = exRightDate;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public double getReplaceAmountOrigEquity() {
		return replaceAmountOrigEquity;
	}

	public void setReplaceAmountOrigEquity(double replaceAmountOrigEquity) {
		this.replaceAmountOrigEquity = replaceAmountOrigEquity;
	}

	public double getReplaceAmountPortEquity() {
		return replaceAmountPortEquity;
	}

	public void setReplaceAmountPortEquity(double replaceAmountPortEquity) {
		this.replaceAmountPortEquity = replaceAmountPortEquity;
	}

	public double getRemainAmountOrigEquity() {
		return remainAmountOrigEquity;
	}

	public void setRemainAmountOrigEquity(double remainAmountOrigEquity) {
		this.remainAmountOrigEquity = remainAmountOrigEquity;
	}

	public double getRemainAmountPortEquity() {
		return remainAmountPortEquity;
	}

	public void setRemainAmountPortEquity(double remainAmountPortEquity) {
		this.remainAmountPortEquity = remainAmountPortEquity;
	}

	public String getEquityType() {
		return equityType;
	}

	public void setEquityType(String equityType) {
		this.equityType = equityType;
	}

	/**
	 * deleteMark starts null and nothing here sets it; MainBookUtils writes VALID_MARK ('1') only
	 * on main books, not on this class.
	 */
	public String getDeleteMark() {
		return deleteMark;
	}

	public void setDeleteMark(String deleteMark) {
		this.deleteMark = deleteMark;
	}
}
