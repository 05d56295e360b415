/*
 * Carries the inputs and outputs of one interest accrual. The inputs cover how the rate is set
 * (fixed or floating, spread, multiplier, upper and lower limit, the current rate period) and how
 * interest is computed (formula code and text, rounding places, year day count, special formula
 * parameters, the per-period segments). The outputs are the per-period interest results. Every
 * member is a plain getter or setter over one field. The periods list and the specialParams map
 * start empty, while the interest result list stays null until setInterest is called.
 */
package com.brabelor.pub.func.interest.pojo;

import com.brabelor.dayf.act.businessOper.entity.BaseEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 利息计提所需的数据bean
 */
public class InterestAccrualBean extends BaseEntity {
    // 利率确定：主导方式，浮动/固定
    private String rateType;
    // 利率确定：利差
    private BigDecimal spread;
    //乘数
    private BigDecimal multiPlier;
    // 利率确定：利率影射表编号
    private String securityCode;
    // 利率确定：利率影射表当前计息期间的开始日期
    private Date currPeriBeginDate;
    // 利率确定：利率影射表当前计息期间的结束日期
    private Date currPeriEndDate;
    // 利率确定：利率上限/阶梯1
    private BigDecimal upperLimit;
    // 利率确定：利率下限/阶梯2
    private BigDecimal lowLimit;
    // 利息计提当天的日期，报表统计日期
    private Date accrualDate;
    // 利息计提：计算利息的公式编码
    private String expCode;
    // 利息计提：计算利息的公式
    private String expression;
    // 利息计提：利息金额确认方式
    private String accrInsMod;
    // 利息计提：前重后轻标识
    private Boolean backward;
    // 计算保留位数
    private Integer point;
    // 利率年计天数
    private String frequency;
    //剩余年限
    private String restDur;
    // 利息计提：计算利息的公式中有用到的特殊的参数
    private Map<String, Object> specialParams = new HashMap<String, Object>();
    // 利息计提：分段的利息计提信息
    private List<InterestPeriodBean> periods = new ArrayList<InterestPeriodBean>();
    // 利息计提结果：分段的利息计提结果信息
    private List<BigDecimal> interest;

    public BigDecimal getSpread() {
	return spread;
    }

    public void setSpread(BigDecimal spread) {
	this.spread = spread;
    }

    public Date getAccrualDate() {
	return accrualDate;
    }

    public void setAccrualDate(Date accrualDate) {
	this.accrualDate = accrualDate;
    }

    public String getExpression() {
	return expression;
    }

    public void setExpression(String expression) {
	this.expression = expression;
    }

    public String getAccrInsMod() {
	return accrInsMod;
    }

    public void setAccrInsMod(String accrInsMod) {
	this.accrInsMod = accrInsMod;
    }

    /**
     * Boxed Boolean, so the value may be null; unboxing it directly in a condition would throw
     * NullPointerException.
     */
    public Boolean getBackward() {
	return backward;
    }

    public void setBackward(Boolean backward) {
	this.backward = backward;
    }

    /**
     * The year day count is kept as a String, not a number, so callers must parse it themselves.
     */
    public String getFrequency() {
	return frequency;
    }

    public void setFrequency(String frequency) {
	this.frequency = frequency;
    }

    public String getExpCode() {
	return expCode;
    }

    public void setExpCode(String expCode) {
	this.expCode = expCode;
    }

    /**
     * Returns the bean's own list, so segments added through it change the bean. Calling
     * setPeriods(null) replaces the initial empty list with null.
     */
    public List<InterestPeriodBean> getPeriods() {
	return periods;
    }

    public void setPeriods(List<InterestPeriodBean> periods) {
	this.periods = periods;
    }

    /**
     * Rounding scale for calculations; boxed, so it stays null until set.
     */
    public Integer getPoint() {
	return point;
    }

    public void setPoint(Integer point) {
	this.point = point;
    }

    /**
     * Returns the live map that the formula's special parameters are put into;
     * setSpecialParams(null) would leave it null.
     */
    public Map<String, Object> getSpecialParams() {
	return specialParams;
    }

    public void setSpecialParams(Map<String, Object> specialParams) {
	this.specialParams = specialParams;
    }

    public BigDecimal getUpperLimit() {
	return upperLimit;
    }

    public void setUpperLimit(BigDecimal upperLimit) {
	this.upperLimit = upperLimit;
    }

    public BigDecimal getLowLimit() {
	return lowLimit;
    }

    public void setLowLimit(BigDecimal lowLimit) {
	this.lowLimit = lowLimit;
    }

    /**
     * Holds one result per accrual segment, presumably in the same order as periods; it is null
     * until setInterest is called.
     */
    public List<BigDecimal> getInterest() {
	return interest;
    }

    public void setInterest(List<BigDecimal> interest) {
	this.interest = interest;
    }

    public String getSecurityCode() {
	return securityCode;
    }

    public void setSecurityCode(String securityCode) {
	this.securityCode = securityCode;
    }

    public BigDecimal getMultiPlier() {
	return multiPlier;
    }

    public void setMultiPlier(BigDecimal multiPlier) {
	this.multiPlier = multiPlier;
    }

    public Date getCurrPeriBeginDate() {
	return currPeriBeginDate;
    }

    public void setCurrPeriBeginDate(Date currPeriBeginDate) {
	this.currPeriBeginDate = currPeriBeginDate;
    }

    public Date getCurrPeriEndDate() {
	return currPeriEndDate;
    }

    public void setCurrPeriEndDate(Date currPeriEndDate) {
	this.currPeriEndDate = currPeriEndDate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    /**
     * The remaining term is stored as text.
     */
    public String getRestDur() {
        return restDur;
    }

    public void setRestDur(String restDur) {
        this.restDur = restDur;
    }

}
