/*
 * Mutable holder for one accrual slice: the slice's own start and end dates, the start and end of
 * the interest period it belongs to, and its rate. Only getPeriodDays derives anything, and it
 * counts days from the slice's own two dates.
 */
package com.brabelor.dayf.act.businessOper.oper.tycf;

import java.math.BigDecimal;
import java.util.Date;

import com.brabelor.framework.api.util.YssFun;

/**
 * 计息区间：区间起止日期（含首尾）、所属利息期间的起止日期与区间利率
 */
public class AccrualPeriodPojo {

	/** 区间开始日期 */
	private Date periodBeginDate = null;

	/** 区间结束日期 */
	private Date periodEndDate = null;

	/** 所属利息期间的开始日期 */
	private Date beginDate = null;

	/** 所属利息期间的结束日期 */
	private Date endDate = null;

	/** 区间利率 */
	private BigDecimal periodRate = null;

	public AccrualPeriodPojo() {
		super();
	}

	/**
	 * @param periodBeginDate 区间开始日期
	 * @param periodEndDate 区间结束日期
	 * @param beginDate 所属利息期间的开始日期
	 * @param endDate 所属利息期间的结束日期
	 * @param periodRate 区间利率
	 */
	public AccrualPeriodPojo(Date periodBeginDate, Date periodEndDate, Date beginDate, Date endDate,
			BigDecimal periodRate) {
		// Stores the given references as they are; Date is mutable, so later changes to a passed
		// Date show through this object.
		super();
		this.periodBeginDate = periodBeginDate;
		this.periodEndDate = periodEndDate;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.periodRate = periodRate;
	}

	/**
	 * 区间计息天数：开始日期至结束日期（含首尾），日期不全时为0
	 * 
	 * @return 天数
	 */
	public int getPeriodDays() {
		// A missing end date returns 0 instead of failing; the interest period dates take no part
		// in the count.
		if (periodBeginDate == null || periodEndDate == null) {
			return 0;
		}
		// dateDiff gives the gap between the dates, so the +1 includes both ends: the 1st to the
		// 31st gives 30 + 1 = 31.
		return YssFun.dateDiff(periodBeginDate, periodEndDate) + 1;
	}

	public Date getPeriodBeginDate() {
		return periodBeginDate;
	}

	public void setPeriodBeginDate(Date periodBeginDate) {
		this.periodBeginDate = periodBeginDate;
	}

	public Date getPeriodEndDate() {
		return periodEndDate;
	}

	public void setPeriodEndDate(Date periodEndDate) {
		this.periodEndDate = periodEndDate;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public BigDecimal getPeriodRate() {
		return periodRate;
	}

	public void setPeriodRate(BigDecimal periodRate) {
		this.periodRate = periodRate;
	}
}
