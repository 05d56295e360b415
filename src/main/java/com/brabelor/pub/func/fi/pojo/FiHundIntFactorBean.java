/*
 * Groups what is needed to work out a bond's per-hundred interest. It holds the payment-schedule
 * values (rate adjustment, current period, principal repayment within the period) and the
 * security's static terms (face value, issue price, quote mode, tax, accrual and payment settings,
 * year days). Every field is private with one public getter and setter, and the bean holds no
 * logic.
 */
package com.brabelor.pub.func.fi.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 计算债券每百元利息所需的因子（T_D_SV_FI_PAY 与 T_P_SV_SEC_BASE）
 */
public class FiHundIntFactorBean implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String secCode;  // 证券代码
    private String market;  // 市场代码
    private Date adjustDate;  // 调整日期
    /**
     * Starts false, and its getter follows the boolean isApplyNewRate form; the flag and
     * adjustDate are set independently, so nothing here ties one to the other.
     */
    private boolean applyNewRate = false;  // 是否应用新利率
    private double couponRate = 0.0;  // 票面利率
    private double remainMoney = 0.0;  // 剩余本金
    /**
     * Date fields start null, and the setters keep the caller's Date object rather than a copy.
     */
    private Date curPeriodBeginDate;  // 本期起息日
    private Date curPeriodEndDate;  // 本期截止日
    private String quoteMode;  // 报价方式
    private double issueFaceValue = 0.0;  // 发行面值
    /**
     * Issue price and face value are separate inputs, and neither is worked out from the other.
     */
    private double issuePrice = 0.0;  // 发行价格
    private double taxRate = 0.0;  // 税率
    private String accrualMode;  // 计息方式
    private String accrualFormula;  // 计息公式
    private String payMode;  // 付息方式
    private Date bondBeginDate;  // 计息起始日
    private Date bondEndDate;  // 计息截止日
    private String payFrequency;  // 付息频率
    private String backWard;  // 前重后轻标识
    /**
     * Stored as a double starting at 0.0, so an unset value reads as zero rather than as a year
     * length.
     */
    private double intyeardays = 0.0;  // 计息年天数
    /**
     * An int flag rather than a boolean, starting at 0 and read through getIsQnhb; which nonzero
     * values count as set is left to the code that reads it, and qnhbDate stays null until it is
     * set separately.
     */
    private int isQnhb = 0;  // 是否期内还本
    private Date qnhbDate;  // 期内还本日期

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public Date getAdjustDate() {
        return adjustDate;
    }

    public void setAdjustDate(Date adjustDate) {
        this.adjustDate = adjustDate;
    }

    public boolean isApplyNewRate() {
        return applyNewRate;
    }

    public void setApplyNewRate(boolean applyNewRate) {
        this.applyNewRate = applyNewRate;
    }

    public double getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(double couponRate) {
        this.couponRate = couponRate;
    }

    public double getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(double remainMoney) {
        this.remainMoney = remainMoney;
    }

    public Date getCurPeriodBeginDate() {
        return curPeriodBeginDate;
    }

    public void setCurPeriodBeginDate(Date curPeriodBeginDate) {
        this.curPeriodBeginDate = curPeriodBeginDate;
    }

    public Date getCurPeriodEndDate() {
        return curPeriodEndDate;
    }

    public void setCurPeriodEndDate(Date curPeriodEndDate) {
        this.curPeriodEndDate = curPeriodEndDate;
    }

    public String getQuoteMode() {
        return quoteMode;
    }

    public void setQuoteMode(String quoteMode) {
        this.quoteMode = quoteMode;
    }

    public double getIssueFaceValue() {
        return issueFaceValue;
    }

    public void setIssueFaceValue(double issueFaceValue) {
        this.issueFaceValue = issueFaceValue;
    }

    public double getIssuePrice() {
        return issuePrice;
    }

    public void setIssuePrice(double issuePrice) {
        this.issuePrice = issuePrice;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }

    public String getAccrualMode() {
        return accrualMode;
    }

    public void setAccrualMode(String accrualMode) {
        this.accrualMode = accrualMode;
    }

    public String getAccrualFormula() {
        return accrualFormula;
    }

    public void setAccrualFormula(String accrualFormula) {
        this.accrualFormula = accrualFormula;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public Date getBondBeginDate() {
        return bondBeginDate;
    }

    public void setBondBeginDate(Date bondBeginDate) {
        this.bondBeginDate = bondBeginDate;
    }

    public Date getBondEndDate() {
        return bondEndDate;
    }

    public void setBondEndDate(Date bondEndDate) {
        this.bondEndDate = bondEndDate;
    }

    public String getPayFrequency() {
        return payFrequency;
    }

    public void setPayFrequency(String payFrequency) {
        this.payFrequency = payFrequency;
    }

    public String getBackWard() {
        return backWard;
    }

    public void setBackWard(String backWard) {
        this.backWard = backWard;
    }

    public double getIntyeardays() {
        return intyeardays;
    }

    public void setIntyeardays(double intyeardays) {
        this.intyeardays = intyeardays;
    }

    public int getIsQnhb() {
        return isQnhb;
    }

    public void setIsQnhb(int isQnhb) {
        this.isQnhb = isQnhb;
    }

    public Date getQnhbDate() {
        return qnhbDate;
    }

    public void setQnhbDate(Date qnhbDate) {
        this.qnhbDate = qnhbDate;
    }
}
