/*
 * Describes one interest segment: its dates, rate, day count and interest. Every field is a
 * reference type, so an unset value is null rather than zero.
 */
package com.brabelor.pub.func.interest.pojo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 利息计提的一个分段：起止日期、利率与该段利息
 */
public class InterestPeriodBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date beginDate;  // 分段开始日期
    private Date endDate;  // 分段结束日期
    /**
     * Rate and interest are BigDecimal, and days is a boxed Integer, so code that reads them has
     * to handle null before doing arithmetic.
     */
    private BigDecimal rate;  // 分段利率
    private Integer days;  // 分段计息天数
    private BigDecimal interest;  // 分段利息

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

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public Integer getDays() {
        return days;
    }

    public void setDays(Integer days) {
        this.days = days;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }
}
