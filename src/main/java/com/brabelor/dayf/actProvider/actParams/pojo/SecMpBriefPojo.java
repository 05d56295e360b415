/*
 * Holds a brief market price snapshot for one security: the current price and its date, the
 * previous price and its date, and an estimated closing price for an earlier suspension period. It
 * is a plain mutable bean with no validation. Unset prices stay at 0.0 and unset codes and dates
 * stay null, so a reader cannot tell a missing value from a real zero.
 */
package com.brabelor.dayf.actProvider.actParams.pojo;

import java.util.Date;

/**
 * 证券行情表提出行情字段的简图结构
 */
public class SecMpBriefPojo {
    /**
     * 证券代码
     */
    private String secCode = null;

    /**
     * 当日行情
     */
    private double mp = 0.0d;

    /**
     * 当日行情日期
     */
    private Date mpDate = null;

    /**
     * 上一日行情
     */
    private double lastMp = 0.0d;

    /**
     * 上一日行情日期
     */
    private Date lastMpDate = null;

    /**
     * 上次行情停牌期间估算收盘价
     */
    private double lastSusMp = 0.0d;

    /**
     * Leaves every field at its default: null code and dates, and 0.0 for all three prices.
     */
    public SecMpBriefPojo() {

    }

    /**
     * 仅设置证券代码与上一日行情及其日期
     */
    public SecMpBriefPojo(String secCode, Date lastMpDate, double lastMp) {
        // Only the code and the previous price and date are filled here; the current price, its
        // date and the suspension estimate stay at their defaults until their setters are called.
        setSecCode(secCode);
        setLastMpDate(lastMpDate);
        setLastMp(lastMp);
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public double getMp() {
        return mp;
    }

    public void setMp(double mp) {
        this.mp = mp;
    }

    public Date getMpDate() {
        return mpDate;
    }

    public void setMpDate(Date mpDate) {
        this.mpDate = mpDate;
    }

    public double getLastMp() {
        return lastMp;
    }

    public void setLastMp(double lastMp) {
        this.lastMp = lastMp;
    }

    public Date getLastMpDate() {
        return lastMpDate;
    }

    public void setLastMpDate(Date lastMpDate) {
        this.lastMpDate = lastMpDate;
    }

    public double getLastSusMp() {
        return lastSusMp;
    }

    public void setLastSusMp(double lastSusMp) {
        this.lastSusMp = lastSusMp;
    }
}
