/*
 * Holds one record as an account item code, three amounts and a set of classification codes, all
 * independent mutable properties on BaseEntity. Every String field carries a FieldAnnotation
 * naming an ActTableField constant, from C_DAI_CODE for actItem to C_DV_VAR_DUR for varDur. The
 * three doubles amount, origMoney and portMoney carry none. Nothing here converts origMoney to
 * portMoney or checks that the codes are filled; the class only stores what it is given.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 损益结转实体
 */
public class SyjzEntity extends BaseEntity {
	/** 核算科目 */
	@FieldAnnotation(expressTableField = ActTableField.C_DAI_CODE)
	private String actItem;

	/** 数量 */
	private double amount;

	/** 分级组合 */
	@FieldAnnotation(expressTableField = ActTableField.C_PORT_CLS_CODE)
	private String classPort;

	/** 原币金额 */
	private double origMoney;

	/** 本位币金额 */
	private double portMoney;

	/** 销售方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DS_CODE)
	private String sellMode;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/** 费用类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_FEE_TYPE)
	private String feeType;

	/** 投资分类 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_INVEST_CLS)
	private String investClass;

	/** 发行方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ISSUE_MODE)
	private String issueMode;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 网点代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_NET_CODE)
	private String netCode;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 交易属性 */
	@FieldAnnotation(expressTableField = ActTableField.C_DTA_CODE)
	private String tradeAttribute;

	/** 交易渠道 */
	@FieldAnnotation(expressTableField = ActTableField.C_TD_CHAN_CODE)
	private String tradeChannel;

	/** 品种期限 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_VAR_DUR)
	private String varDur;

	/**
	 * The three doubles start at 0.0 and every String at null, so an unfilled record reads as zero
	 * amounts with no codes.
	 */
	public SyjzEntity() {
		super();
	}

	public String getActItem() {
		return actItem;
	}

	public void setActItem(String actItem) {
		this.actItem = actItem;
	}

	/**
	 * amount is a quantity held as a double, separate from the two money fields, and none of the
	 * three constrains another.
	 */
	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getClassPort() {
		return classPort;
	}

	public void setClassPort(String classPort) {
		this.classPort = classPort;
	}

	/**
	 * origMoney and portMoney are set one by one, and this class does not derive portMoney from
	 * origMoney by any rate.
	 */
	public double getOrigMoney() {
		return origMoney;
	}

	public void setOrigMoney(double origMoney) {
		this.origMoney = origMoney;
	}

	public double getPortMoney() {
		return portMoney;
	}

	public void setPortMoney(double portMoney) {
		this.portMoney = portMoney;
	}

	/**
	 * sellMode is tagged C_DS_CODE, the same constant TaEntity uses for its own sellMode, so
	 * values can pass between the two under one name.
	 */
	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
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

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public String getFeeType() {
		return feeType;
	}

	/**
	 * feeType, tagged C_DV_FEE_TYPE, is stored beside feeCode; the two are set separately and not
	 * checked against each other.
	 */
	public void setFeeType(String feeType) {
		this.feeType = feeType;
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
	 * netCode holds the C_NET_CODE value that TaEntity stores under the name net.
	 */
	public String getNetCode() {
		return netCode;
	}

	public void setNetCode(String netCode) {
		this.netCode = netCode;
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

	public String getTradeChannel() {
		return tradeChannel;
	}

	public void setTradeChannel(String tradeChannel) {
		this.tradeChannel = tradeChannel;
	}

	/**
	 * varDur carries C_DV_VAR_DUR, the constant SecTradeEntity stores as varietyDue.
	 */
	public String getVarDur() {
		return varDur;
	}

	public void setVarDur(String varDur) {
		this.varDur = varDur;
	}

}
