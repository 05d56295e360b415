/*
 * Holds one accrual entry on top of the shared BaseEntity fields. Fields tagged with
 * FieldAnnotation name the accounting table column each value maps to, such as C_SEC_CODE,
 * C_CA_CODE or C_PORT_CLS_CODE. Untagged fields, such as rate, days, dates, interest and
 * principal, carry calculation inputs and results and have no column mapping here. The class only
 * stores values, and none of its methods computes anything.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 计提实体（利息、收支等每日计提）
 */
public class AccrualEntity extends BaseEntity {
	/** 计提天数 */
	private int accrualDays;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 计息截止日 */
	private Date endDate;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 费用类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_FEE_TYPE)
	private String feeType;

	/** 最终日期 */
	private Date finalDate;

	/** 利息 */
	private double interest;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 计提方式 */
	private String jtfs;

	/** 市场代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 机构代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_ORG_CODE)
	private String orgCode;

	/** 利率 */
	private double rate;

	/** 年计息天数 */
	private int rateYearDays;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 结算日期 */
	private Date settDate;

	/** 首期结算日期 */
	private Date settFirst;

	/** 计息起始日 */
	private Date startDate;

	/** 本金 */
	private double totalMoney;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 销售方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DS_CODE)
	private String sellMode;

	/**
	 * Every field starts at its default: null for strings and dates, 0 for the numbers.
	 */
	public AccrualEntity() {
		super();
	}

	public int getAccrualDays() {
		return accrualDays;
	}

	public void setAccrualDays(int accrualDays) {
		this.accrualDays = accrualDays;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	/**
	 * Reads tradeAttribute, the field mapped to C_DTA_CODE. The accessors are named after the
	 * column, so the bean property is dtaCode while the field is tradeAttribute.
	 */
	public String getDtaCode() {
		return tradeAttribute;
	}

	/**
	 * There is no getTradeAttribute or setTradeAttribute, so code that works by field name and
	 * code that works by accessor name see different names.
	 */
	public void setDtaCode(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Stores the Date reference as given, not a copy, so later changes to that Date object show up
	 * here too.
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public double getInterest() {
		return interest;
	}

	/**
	 * Interest, rate and principal are doubles, so they carry binary rounding; for example, 0.1 +
	 * 0.2 is not exactly 0.3.
	 */
	public void setInterest(double interest) {
		this.interest = interest;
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

	public String getJtfs() {
		return jtfs;
	}

	public void setJtfs(String jtfs) {
		this.jtfs = jtfs;
	}

	/**
	 * Returns market, the field mapped to C_MKT_CODE. As with dtaCode, the property name mktCode
	 * differs from the field name.
	 */
	public String getMktCode() {
		return market;
	}

	/**
	 * Writes market under the mktCode name.
	 */
	public void setMktCode(String market) {
		this.market = market;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public int getRateYearDays() {
		return rateYearDays;
	}

	/**
	 * Stored as given; nothing here checks that the year day count is positive before it is used
	 * as a divisor elsewhere.
	 */
	public void setRateYearDays(int rateYearDays) {
		this.rateYearDays = rateYearDays;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getSecVariety() {
		return secVariety;
	}

	public void setSecVariety(String secVariety) {
		this.secVariety = secVariety;
	}

	public Date getSettDate() {
		return settDate;
	}

	public void setSettDate(Date settDate) {
		this.settDate = settDate;
	}

	public Date getSettFirst() {
		return settFirst;
	}

	public void setSettFirst(Date settFirst) {
		this.settFirst = settFirst;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getTotalMoney() {
		return totalMoney;
	}

	/**
	 * Set on its own; nothing here ties the principal to interest, rate or days.
	 */
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
	}

}
