/*
 * Holds the security terms used when building a bond's past coupon payments: code, market, face
 * value, coupon rate, period, rate dates, licaiBeginDate and C_DV_ASSURE. Each field has one plain
 * getter and setter.
 */
package com.brabelor.pub.func.fi.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 生成债券历史付息所需的因子
 */
public class FiPayFactorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String secCode;  // 证券代码
    private String market;  // 市场代码
    /**
     * Face value and coupon rate default to 0.0 when unset, while the dates and strings default to
     * null.
     */
    private double issueFaceValue = 0.0;  // 面值
    private double couponRate = 0.0;  // 票面利率
    private String payFrequency;  // 计息周期
    private Date bondBeginDate;  // 利率开始日期
    private Date bondEndDate;  // 利率结束日期
    private Date licaiBeginDate;  // 赎回日期
    /**
     * The field keeps its column-style name, so its accessors are getC_DV_ASSURE and
     * setC_DV_ASSURE.
     */
    private String C_DV_ASSURE;  // 担保方式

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

    public double getIssueFaceValue() {
        return issueFaceValue;
    }

    public void setIssueFaceValue(double issueFaceValue) {
        this.issueFaceValue = issueFaceValue;
    }

    public double getCouponRate() {
        return couponRate;
    }

    public void setCouponRate(double couponRate) {
        this.couponRate = couponRate;
    }

    public String getPayFrequency() {
        return payFrequency;
    }

    public void setPayFrequency(String payFrequency) {
        this.payFrequency = payFrequency;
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

    public Date getLicaiBeginDate() {
        return licaiBeginDate;
    }

    public void setLicaiBeginDate(Date licaiBeginDate) {
        this.licaiBeginDate = licaiBeginDate;
    }

    public String getC_DV_ASSURE() {
        return C_DV_ASSURE;
    }

    public void setC_DV_ASSURE(String C_DV_ASSURE) {
        this.C_DV_ASSURE = C_DV_ASSURE;
    }
}
