/*
 * Holds the effective-rate data for one bond position. It is a set of private fields with one
 * public getter and setter each, and it does no calculation. Position keys (portfolio, security,
 * investment class, issue mode, trade attribute) sit beside the two dates, the formula type and
 * algorithm codes, the account item and the two amounts.
 */
package com.brabelor.pub.func.fi.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 债券实际利率（T_D_SV_FI_FACTRATE 一行）
 */
public class FiFactRateBean implements Serializable {

    /**
     * Kept at 1 so serialized copies stay compatible while the field set is unchanged; if fields
     * are added without changing it, old copies read back with those fields at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private String port;  // 组合代码
    private String secCode;  // 证券代码
    private Date tradeDate;  // 交易日期
    private Date changeDate;  // 变动日期
    private String investClass;  // 投资分类
    private String issueMode;  // 发行方式
    private String tradeAttribute;  // 交易属性
    private String expressinType;  // 实际利率公式类型
    private String algorithmCode;  // 计息算法代码
    /**
     * Both amounts start at 0.0, so a bean that is only partly filled reports zero for rate and
     * balance rather than failing.
     */
    private double factRate = 0.0;  // 实际利率
    private double ovDscBalance = 0.0;  // 溢折价余额
    private String actItem;  // 核算项目
    /**
     * The field keeps the upper-case column-style name, so its accessors are getC_DATA_IDF and
     * setC_DATA_IDF rather than a camel-case pair.
     */
    private String C_DATA_IDF;  // 数据标识

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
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

    public String getExpressinType() {
        return expressinType;
    }

    public void setExpressinType(String expressinType) {
        this.expressinType = expressinType;
    }

    public String getAlgorithmCode() {
        return algorithmCode;
    }

    public void setAlgorithmCode(String algorithmCode) {
        this.algorithmCode = algorithmCode;
    }

    public double getFactRate() {
        return factRate;
    }

    public void setFactRate(double factRate) {
        this.factRate = factRate;
    }

    public double getOvDscBalance() {
        return ovDscBalance;
    }

    public void setOvDscBalance(double ovDscBalance) {
        this.ovDscBalance = ovDscBalance;
    }

    public String getActItem() {
        return actItem;
    }

    public void setActItem(String actItem) {
        this.actItem = actItem;
    }

    public String getC_DATA_IDF() {
        return C_DATA_IDF;
    }

    public void setC_DATA_IDF(String C_DATA_IDF) {
        this.C_DATA_IDF = C_DATA_IDF;
    }
}
