/*
 * Holds one record's inputs as plain mutable String properties on top of BaseEntity. Six of the
 * eight fields carry a FieldAnnotation naming an ActTableField constant. accrualMode and tradeThan
 * carry none. The class has no logic: values go in through setters and come out unchanged through
 * getters, so callers decide the order of filling and whether values are valid.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 货币基金万份收益计提实体
 */
public class HbjjWfsyEntity extends BaseEntity {
	/** 计提方式 */
	private String accrualMode;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 交易对手 */
	private String tradeThan;

	/**
	 * Leaves every String field null until its setter runs; no method here supplies defaults or
	 * checks values.
	 */
	public HbjjWfsyEntity() {
		super();
	}

	public String getAccrualMode() {
		return accrualMode;
	}

	/**
	 * Accepts any value, including null or empty, and stores it as given; no check ties it to the
	 * annotated code fields.
	 */
	public void setAccrualMode(String accrualMode) {
		this.accrualMode = accrualMode;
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

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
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

	public String getTradeAttribute() {
		return tradeAttribute;
	}

	public void setTradeAttribute(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	/**
	 * tradeThan has no annotation, so like accrualMode it is not linked to an ActTableField
	 * constant.
	 */
	public String getTradeThan() {
		return tradeThan;
	}

	public void setTradeThan(String tradeThan) {
		this.tradeThan = tradeThan;
	}

}
