/*
 * Collects the amounts, dates and classification codes of one record as independent mutable
 * properties on BaseEntity. The code fields caType, cashAccount, feeCode, investClass, issueMode,
 * market, secCode, secVariety and tradeAttribute are tagged with FieldAnnotation pointing at
 * ActTableField constants. The money amounts and the two trade dates are untagged. No field is
 * derived from another: payMoney, feeMoney, taxMoney and the rest are stored exactly as set.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 借贷补贴实体
 */
public class JdbtEntity extends BaseEntity {
	/** 基础金额 */
	private double baseMoney;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 变动金额 */
	private double changeMoney;

	/** 转入日期 */
	private Date D_TRADE_I;

	/** 转出日期 */
	private Date D_TRADE_O;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 费用金额 */
	private double feeMoney;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 支付金额 */
	private double payMoney;

	/** 收益金额 */
	private double profitMoney;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 服务费 */
	private double serviceMoney;

	/** 税金 */
	private double taxMoney;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/**
	 * All double amounts start at 0.0 and the Strings and Dates at null; no defaults are computed.
	 */
	public JdbtEntity() {
		super();
	}

	/**
	 * baseMoney and changeMoney are independent values; nothing here keeps one in step with the
	 * other.
	 */
	public double getBaseMoney() {
		return baseMoney;
	}

	public void setBaseMoney(double baseMoney) {
		this.baseMoney = baseMoney;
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

	public double getChangeMoney() {
		return changeMoney;
	}

	public void setChangeMoney(double changeMoney) {
		this.changeMoney = changeMoney;
	}

	/**
	 * The accessor names repeat the uppercase field name D_TRADE_I exactly, so code that looks the
	 * property up by name must use that form; D_TRADE_O works the same way.
	 */
	public Date getD_TRADE_I() {
		return D_TRADE_I;
	}

	/**
	 * Stores the caller's Date reference without copying, so later changes to that Date show
	 * through the getter.
	 */
	public void setD_TRADE_I(Date D_TRADE_I) {
		this.D_TRADE_I = D_TRADE_I;
	}

	public Date getD_TRADE_O() {
		return D_TRADE_O;
	}

	public void setD_TRADE_O(Date D_TRADE_O) {
		this.D_TRADE_O = D_TRADE_O;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	/**
	 * feeMoney is a single total held as a double rather than a FeeBean as in MultipleFeeEntity,
	 * so a zero fee and an unset fee both read 0.0.
	 */
	public double getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(double feeMoney) {
		this.feeMoney = feeMoney;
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

	/**
	 * payMoney, profitMoney, serviceMoney and taxMoney are each set separately, and none is
	 * checked against the others or against baseMoney.
	 */
	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getProfitMoney() {
		return profitMoney;
	}

	public void setProfitMoney(double profitMoney) {
		this.profitMoney = profitMoney;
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

	public double getServiceMoney() {
		return serviceMoney;
	}

	public void setServiceMoney(double serviceMoney) {
		this.serviceMoney = serviceMoney;
	}

	public double getTaxMoney() {
		return taxMoney;
	}

	public void setTaxMoney(double taxMoney) {
		this.taxMoney = taxMoney;
	}

	public String getTradeAttribute() {
		return tradeAttribute;
	}

	public void setTradeAttribute(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

}
