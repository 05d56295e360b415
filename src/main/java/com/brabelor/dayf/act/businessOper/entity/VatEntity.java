/*
 * Holds the inputs of a value-added tax posting. The security, market, investment class, issue
 * mode, trade attribute and fee code key the entry, alongside the tax type, rate, accounts in and
 * out, an assessed income figure and the output tax amount. Fields marked with FieldAnnotation
 * name the accounting table column they stand for. rate, taxType, the two account codes, hdsy and
 * nOutputTax carry no annotation.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 增值税实体
 */
public class VatEntity extends BaseEntity {
	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 市场代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 税率 */
	private double rate;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 税种 */
	private String taxType;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 转入账户 */
	private String caCodeIn;

	/** 转出账户 */
	private String caCodeOut;

	/** 核定收益 */
	private double hdsy;

	/** 销项税额 */
	private double nOutputTax;

	public VatEntity() {
		super();
	}

	/**
	 * The accessor is named after the C_DTA_CODE column rather than the tradeAttribute field it
	 * reads and writes. Under bean naming the property is therefore dtaCode, not tradeAttribute.
	 */
	public String getDtaCode() {
		return tradeAttribute;
	}

	public void setDtaCode(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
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

	/**
	 * This accessor is likewise named after C_MKT_CODE while being backed by the market field, so
	 * the bean property is mktCode.
	 */
	public String getMktCode() {
		return market;
	}

	public void setMktCode(String market) {
		this.market = market;
	}

	/**
	 * The rate is a plain double with no range check, and nothing in this class fixes whether it
	 * holds a fraction or a percentage.
	 */
	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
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

	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getCaCodeIn() {
		return caCodeIn;
	}

	public void setCaCodeIn(String caCodeIn) {
		this.caCodeIn = caCodeIn;
	}

	public String getCaCodeOut() {
		return caCodeOut;
	}

	public void setCaCodeOut(String caCodeOut) {
		this.caCodeOut = caCodeOut;
	}

	public double getHdsy() {
		return hdsy;
	}

	public void setHdsy(double hdsy) {
		this.hdsy = hdsy;
	}

	/**
	 * The lower-case n after get follows the field name, so the bean property is nOutputTax.
	 */
	public double getnOutputTax() {
		return nOutputTax;
	}

	public void setnOutputTax(double nOutputTax) {
		this.nOutputTax = nOutputTax;
	}

}
