/*
 * Holds one payment carry-over record: account item, cash account and type, an inbound cash
 * account and type, fee code and type, security and market details, channel data, and four money
 * figures. Fields annotated with FieldAnnotation are tied to an accounting table column. The money
 * figures, amount, kmCode, feeCodeJz, settCaCode, saleType and tradeDate carry no annotation.
 * Several accessors are named after a column or an abbreviation rather than the field they back,
 * so bean property names do not always match field names.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 支付结转实体
 */
public class ZfjzEntity extends BaseEntity {
	/** 入账金额 */
	private double accountMoney;

	/** 核算科目 */
	@FieldAnnotation(expressTableField = ActTableField.C_DAI_CODE)
	private String actItem;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 转入账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE_IN)
	private String caTypeIN;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 转入现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE_IN)
	private String cashAccountIN;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 应付金额 */
	private double copeMoney;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 结转费用代码 */
	private String feeCodeJz;

	/** 费用类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_FEE_TYPE)
	private String feeType;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 科目代码 */
	private String kmCode;

	/** 支付金额 */
	private double payMoney;

	/** 收到金额 */
	private double receiveMoney;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 结算账户 */
	private String settCaCode;

	/** 收支类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_SZ_TYPE)
	private String szlx;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 数量 */
	private double amount;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 网点代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_NET_CODE)
	private String netCode;

	/** 销售类型 */
	private String saleType;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 交易渠道 */
	@FieldAnnotation(expressTableField = ActTableField.C_TD_CHAN_CODE)
	private String tradeChannel;

	/** 交易日期 */
	private Date tradeDate;

	/** 品种期限 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_VAR_DUR)
	private String varDur;

	/**
	 * Only delegates to BaseEntity, so money fields start at 0 and every reference field at null.
	 */
	public ZfjzEntity() {
		super();
	}

	/**
	 * accountMoney, copeMoney, payMoney and receiveMoney are independent doubles. Nothing in this
	 * class keeps any sum or difference between them, so each is set on its own.
	 */
	public double getAccountMoney() {
		return accountMoney;
	}

	public void setAccountMoney(double accountMoney) {
		this.accountMoney = accountMoney;
	}

	public String getActItem() {
		return actItem;
	}

	public void setActItem(String actItem) {
		this.actItem = actItem;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	/**
	 * caTypeIN and cashAccountIN describe the inbound side and map to the _IN columns. caType and
	 * cashAccount hold the account on the other side.
	 */
	public String getCaTypeIN() {
		return caTypeIN;
	}

	public void setCaTypeIN(String caTypeIN) {
		this.caTypeIN = caTypeIN;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	public String getCashAccountIN() {
		return cashAccountIN;
	}

	public void setCashAccountIN(String cashAccountIN) {
		this.cashAccountIN = cashAccountIN;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	public double getCopeMoney() {
		return copeMoney;
	}

	public void setCopeMoney(double copeMoney) {
		this.copeMoney = copeMoney;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	/**
	 * feeCodeJz is a second fee code kept apart from feeCode, and it has no column annotation.
	 */
	public String getFeeCodeJz() {
		return feeCodeJz;
	}

	public void setFeeCodeJz(String feeCodeJz) {
		this.feeCodeJz = feeCodeJz;
	}

	public String getFeeType() {
		return feeType;
	}

	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	/**
	 * The accessor is named getInvestCls while the field is investClass, so the bean property is
	 * investCls.
	 */
	public String getInvestCls() {
		return investClass;
	}

	public void setInvestCls(String investClass) {
		this.investClass = investClass;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	public String getKmCode() {
		return kmCode;
	}

	public void setKmCode(String kmCode) {
		this.kmCode = kmCode;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getReceiveMoney() {
		return receiveMoney;
	}

	public void setReceiveMoney(double receiveMoney) {
		this.receiveMoney = receiveMoney;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	/**
	 * settCaCode is a settlement account held separately from cashAccount, and it carries no
	 * column annotation.
	 */
	public String getSettCaCode() {
		return settCaCode;
	}

	public void setSettCaCode(String settCaCode) {
		this.settCaCode = settCaCode;
	}

	public String getSzlx() {
		return szlx;
	}

	public void setSzlx(String szlx) {
		this.szlx = szlx;
	}

	/**
	 * The accessor is named getTradeAttr for the tradeAttribute field, so the bean property is
	 * tradeAttr.
	 */
	public String getTradeAttr() {
		return tradeAttribute;
	}

	public void setTradeAttr(String tradeAttribute) {
		this.tradeAttribute = tradeAttribute;
	}

	/**
	 * amount is a quantity held as a double, kept separate from the four money figures.
	 */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getMarket() {
		return market;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public String getNetCode() {
		return netCode;
	}

	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getSecVariety() {
		return secVariety;
	}

	public void setSecVariety(String secVariety) {
		this.secVariety = secVariety;
	}

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	/**
	 * tradeDate is a mutable java.util.Date. The setter stores the caller's instance, so later
	 * changes to that object show through this entity.
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	/**
	 * varDur is tied by its annotation to C_DV_VAR_DUR.
	 */
	public String getVarDur() {
		return varDur;
	}

	public void setVarDur(String varDur) {
		this.varDur = varDur;
	}

}
