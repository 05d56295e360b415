/*
 * Extends the security trade entity with the counterpart side of a paired trade (code, variety,
 * market, currency, investment class, issue mode, trade attribute, amount and quantity), plus
 * registration, settlement, redemption and conversion data. None of the fields declared here
 * carries a FieldAnnotation column mapping. The class only stores values, and its methods are
 * plain accessors.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 成对证券交易实体（本方证券与对手证券）
 */
public class CoupleSecTradeEntity extends SecTradeEntity {
	/** 登记现金账户 */
	private String djCaCode;

	/** 登记日期 */
	private Date djDate;

	/** 登记单价 */
	private double djPerPrice;

	/** 登记总价 */
	private double djTotPrice;

	/** 登记类型 */
	private String djType;

	/** 结算方式 */
	private String dvSett;

	/** 兑付收益 */
	private double dfsy;

	/** 对手证券币种 */
	private String oppositeCury;

	/** 对手投资分类 */
	private String oppositeInvestClass;

	/** 对手发行方式 */
	private String oppositeIssueMode;

	/** 对手交易金额 */
	private double oppositeJyje;

	/** 对手交易数量 */
	private double oppositeJysl;

	/** 对手市场 */
	private String oppositeMarket;

	/** 对手证券代码 */
	private String oppositeSecCode;

	/** 对手证券品种 */
	private String oppositeSecVariety;

	/** 对手交易属性 */
	private String oppositeTradeAttribute;

	/** 结算日期 */
	private Date settDate;

	/** 转出估值增值 */
	private double zcGzzz_s;

	/** 是否债券转换 */
	private boolean zqzhSF;

	/** 是否股票转换 */
	private boolean gpzhSF;

	/** 应转减值 */
	private double yzjzc;

	/** 转入补差款 */
	private double zrbck;

	/** 到期结算日期 */
	private Date dSetDue;

	/**
	 * Fields start at their defaults: false for both conversion flags, 0 for amounts and prices,
	 * null for codes and dates.
	 */
	public CoupleSecTradeEntity() {
		super();
	}

	public String getDjCaCode() {
		return djCaCode;
	}

	public void setDjCaCode(String djCaCode) {
		this.djCaCode = djCaCode;
	}

	public Date getDjDate() {
		return djDate;
	}

	public void setDjDate(Date djDate) {
		this.djDate = djDate;
	}

	public double getDjPerPrice() {
		return djPerPrice;
	}

	/**
	 * The unit and total registration prices are set separately; nothing here keeps the total
	 * equal to unit price times quantity.
	 */
	public void setDjPerPrice(double djPerPrice) {
		this.djPerPrice = djPerPrice;
	}

	public double getDjTotPrice() {
		return djTotPrice;
	}

	public void setDjTotPrice(double djTotPrice) {
		this.djTotPrice = djTotPrice;
	}

	public String getDjType() {
		return djType;
	}

	public void setDjType(String djType) {
		this.djType = djType;
	}

	public String getDvSett() {
		return dvSett;
	}

	public void setDvSett(String dvSett) {
		this.dvSett = dvSett;
	}

	public double getDfsy() {
		return dfsy;
	}

	public void setDfsy(double dfsy) {
		this.dfsy = dfsy;
	}

	public String getOppositeCury() {
		return oppositeCury;
	}

	public void setOppositeCury(String oppositeCury) {
		this.oppositeCury = oppositeCury;
	}

	public String getOppositeInvestClass() {
		return oppositeInvestClass;
	}

	public void setOppositeInvestClass(String oppositeInvestClass) {
		this.oppositeInvestClass = oppositeInvestClass;
	}

	public String getOppositeIssueMode() {
		return oppositeIssueMode;
	}

	public void setOppositeIssueMode(String oppositeIssueMode) {
		this.oppositeIssueMode = oppositeIssueMode;
	}

	public double getOppositeJyje() {
		return oppositeJyje;
	}

	/**
	 * The counterpart amount and quantity are independent doubles, and no method derives one from
	 * the other.
	 */
	public void setOppositeJyje(double oppositeJyje) {
		this.oppositeJyje = oppositeJyje;
	}

	public double getOppositeJysl() {
		return oppositeJysl;
	}

	public void setOppositeJysl(double oppositeJysl) {
		this.oppositeJysl = oppositeJysl;
	}

	public String getOppositeMarket() {
		return oppositeMarket;
	}

	public void setOppositeMarket(String oppositeMarket) {
		this.oppositeMarket = oppositeMarket;
	}

	public String getOppositeSecCode() {
		return oppositeSecCode;
	}

	public void setOppositeSecCode(String oppositeSecCode) {
		this.oppositeSecCode = oppositeSecCode;
	}

	public String getOppositeSecVariety() {
		return oppositeSecVariety;
	}

	public void setOppositeSecVariety(String oppositeSecVariety) {
		this.oppositeSecVariety = oppositeSecVariety;
	}

	public String getOppositeTradeAttribute() {
		return oppositeTradeAttribute;
	}

	public void setOppositeTradeAttribute(String oppositeTradeAttribute) {
		this.oppositeTradeAttribute = oppositeTradeAttribute;
	}

	public Date getSettDate() {
		return settDate;
	}

	/**
	 * Dates are stored and returned as the same reference, without copying.
	 */
	public void setSettDate(Date settDate) {
		this.settDate = settDate;
	}

	public double getZcGzzz_s() {
		return zcGzzz_s;
	}

	public void setZcGzzz_s(double zcGzzz_s) {
		this.zcGzzz_s = zcGzzz_s;
	}

	/**
	 * zqzhSF is read through getZqzhSF while gpzhSF uses isGpzhSF, so callers must use the
	 * accessor name each flag has.
	 */
	public boolean getZqzhSF() {
		return zqzhSF;
	}

	public void setZqzhSF(boolean zqzhSF) {
		this.zqzhSF = zqzhSF;
	}

	public boolean isGpzhSF() {
		return gpzhSF;
	}

	public void setGpzhSF(boolean gpzhSF) {
		this.gpzhSF = gpzhSF;
	}

	public double getYzjzc() {
		return yzjzc;
	}

	public void setYzjzc(double yzjzc) {
		this.yzjzc = yzjzc;
	}

	public double getZrbck() {
		return zrbck;
	}

	public void setZrbck(double zrbck) {
		this.zrbck = zrbck;
	}

	/**
	 * Holds the due settlement date apart from settDate; the lower-case d after get keeps the
	 * field name dSetDue in the accessor.
	 */
	public Date getdSetDue() {
		return dSetDue;
	}

	public void setdSetDue(Date dSetDue) {
		this.dSetDue = dSetDue;
	}

}
