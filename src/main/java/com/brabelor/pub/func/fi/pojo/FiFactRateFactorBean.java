/*
 * Carries the inputs needed to work out a bond's effective rate. The security's terms are held
 * together: coupon rate, remaining principal, face value, current period dates, tax rate, accrual
 * mode and formula, bond dates, payment frequency and interest adjustment method. These sit beside
 * the position keys and the position's yzj, cbsl and yslx amounts. Every field is private with one
 * public getter and setter, and the bean holds no logic.
 */
package com.brabelor.pub.func.fi.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 计算债券实际利率所需的因子
 */
public class FiFactRateFactorBean implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String secCode;  // 证券代码
    private String market;  // 市场代码
    /**
     * Numeric fields default to 0.0, so an unset rate, principal, face value or tax rate reads as
     * zero rather than as missing.
     */
    private double couponRate = 0.0;  // 票面利率
    private double remainMoney = 0.0;  // 剩余本金
    private double issueFaceValue = 0.0;  // 发行面值
    /**
     * Date fields start null; the setters store the reference as given, so if a caller later
     * changes the same Date object, the value seen through this bean changes too.
     */
    private Date curPeriodBeginDate;  // 本期起息日
    private Date curPeriodEndDate;  // 本期截止日
    private double taxRate = 0.0;  // 税率
    /**
     * Mode, formula and frequency are free strings with no checking here; any matching against
     * known codes happens in the code that reads them.
     */
    private String accrualMode;  // 计息方式
    private String accrualFormula;  // 计息公式
    private Date bondBeginDate;  // 计息起始日
    private Date bondEndDate;  // 计息截止日
    private String payFrequency;  // 付息频率
    private String interestMode;  // 利息调整法
    /**
     * The portfolio, security, investment class, issue mode, trade attribute, trade date and
     * change date keys use the same names and types as in FiFactRateBean, so they can be copied
     * across one to one.
     */
    private String port;  // 组合代码
    private String investClass;  // 投资分类
    private String issueMode;  // 发行方式
    private String tradeAttribute;  // 交易属性
    private Date tradeDate;  // 交易日期
    private Date changeDate;  // 变动日期
    /**
     * yzj, cbsl and yslx are doubles that start at 0.0, so an unset position amount reads as zero.
     */
    private double yzj = 0.0;  // 溢折价余额
    private double cbsl = 0.0;  // 持仓数量
    private double yslx = 0.0;  // 应摊利息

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

    public double getIssueFaceValue() {
        return issueFaceValue;
    }

    public void setIssueFaceValue(double issueFaceValue) {
        this.issueFaceValue = issueFaceValue;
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

    public String getInterestMode() {
        return interestMode;
    }

    public void setInterestMode(String interestMode) {
        this.interestMode = interestMode;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getInvestClass() {
        return investClass;
    }

    public void setInvestClass(String investClass) {
        this.investClass = investClass;
    }

    public String getIssueMode() {
        return issueMode;
    }

    public void setIssueMode(String issueMode) {
        this.issueMode = issueMode;
    }

    public String getTradeAttribute() {
        return tradeAttribute;
    }

    public void setTradeAttribute(String tradeAttribute) {
        this.tradeAttribute = tradeAttribute;
    }

    public Date getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(Date tradeDate) {
        this.tradeDate = tradeDate;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public double getYzj() {
        return yzj;
    }

    public void setYzj(double yzj) {
        this.yzj = yzj;
    }

    public double getCbsl() {
        return cbsl;
    }

    public void setCbsl(double cbsl) {
        this.cbsl = cbsl;
    }

    public double getYslx() {
        return yslx;
    }

    public void setYslx(double yslx) {
        this.yslx = yslx;
    }
}
