/*
 * Carries the second and third securities of a three-security trade on top of what SecTradeEntity
 * already holds, as plain fields with a getter and setter each. For each of the two extra legs it
 * keeps the same set of attributes: currency, investment class, issue mode, quantity, amount,
 * market, security code, variety and trade attribute. None of these leg fields carries a
 * FieldAnnotation, so no annotation ties them to an accounting table column, unlike the annotated
 * fields of the other entities in this package. Quantities and amounts are primitive doubles, so
 * an unset leg reads as 0 rather than null.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 三只证券的交易实体（如分级基金拆分合并：母基金与两只子基金）
 */
public class ThreeSecTradeEntity extends SecTradeEntity {
	/** 第二证券币种 */
	private String secondCury;

	/** 第二证券投资分类 */
	private String secondInvestClass;

	/** 第二证券发行方式 */
	private String secondIssueMode;

	/** 第二证券数量 */
	private double secondJysl;

	/** 第二证券金额 */
	private double secondJyje;

	/** 第二证券市场 */
	private String secondMarket;

	/** 第二证券代码 */
	private String secondSecCode;

	/** 第二证券品种 */
	private String secondSecVariety;

	/** 第二证券交易属性 */
	private String secondTradeAttribute;

	/** 第三证券币种 */
	private String thirdCury;

	/** 第三证券投资分类 */
	private String thirdInvestClass;

	/** 第三证券发行方式 */
	private String thirdIssueMode;

	/** 第三证券数量 */
	private double thirdJysl;

	/** 第三证券金额 */
	private double thirdJyje;

	/** 第三证券市场 */
	private String thirdMarket;

	/** 第三证券代码 */
	private String thirdSecCode;

	/** 第三证券品种 */
	private String thirdSecVariety;

	/** 第三证券交易属性 */
	private String thirdTradeAttribute;

	/**
	 * Only delegates to SecTradeEntity, so all eighteen leg fields start unset: strings at null
	 * and numbers at 0.
	 */
	public ThreeSecTradeEntity() {
		super();
	}

	public String getSecondCury() {
		return secondCury;
	}

	public void setSecondCury(String secondCury) {
		this.secondCury = secondCury;
	}

	public String getSecondInvestClass() {
		return secondInvestClass;
	}

	public void setSecondInvestClass(String secondInvestClass) {
		this.secondInvestClass = secondInvestClass;
	}

	public String getSecondIssueMode() {
		return secondIssueMode;
	}

	public void setSecondIssueMode(String secondIssueMode) {
		this.secondIssueMode = secondIssueMode;
	}

	/**
	 * The second-leg quantity is a double, so it is kept as a binary floating-point value with no
	 * rounding applied in this class.
	 */
	public double getSecondJysl() {
		return secondJysl;
	}

	public void setSecondJysl(double secondJysl) {
		this.secondJysl = secondJysl;
	}

	/**
	 * The second-leg amount is set on its own, and nothing here checks it against the quantity, so
	 * callers keep the two consistent.
	 */
	public double getSecondJyje() {
		return secondJyje;
	}

	public void setSecondJyje(double secondJyje) {
		this.secondJyje = secondJyje;
	}

	public String getSecondMarket() {
		return secondMarket;
	}

	public void setSecondMarket(String secondMarket) {
		this.secondMarket = secondMarket;
	}

	public String getSecondSecCode() {
		return secondSecCode;
	}

	public void setSecondSecCode(String secondSecCode) {
		this.secondSecCode = secondSecCode;
	}

	public String getSecondSecVariety() {
		return secondSecVariety;
	}

	public void setSecondSecVariety(String secondSecVariety) {
		this.secondSecVariety = secondSecVariety;
	}

	public String getSecondTradeAttribute() {
		return secondTradeAttribute;
	}

	public void setSecondTradeAttribute(String secondTradeAttribute) {
		this.secondTradeAttribute = secondTradeAttribute;
	}

	/**
	 * The third-leg accessors from here on mirror the second-leg ones field for field. Adding an
	 * attribute to one leg leaves the legs unmatched unless its twin is added to the other.
	 */
	public String getThirdCury() {
		return thirdCury;
	}

	public void setThirdCury(String thirdCury) {
		this.thirdCury = thirdCury;
	}

	public String getThirdInvestClass() {
		return thirdInvestClass;
	}

	public void setThirdInvestClass(String thirdInvestClass) {
		this.thirdInvestClass = thirdInvestClass;
	}

	public String getThirdIssueMode() {
		return thirdIssueMode;
	}

	public void setThirdIssueMode(String thirdIssueMode) {
		this.thirdIssueMode = thirdIssueMode;
	}

	/**
	 * The third-leg quantity is a double like the second-leg one, and reads 0 when no value has
	 * been set.
	 */
	public double getThirdJysl() {
		return thirdJysl;
	}

	public void setThirdJysl(double thirdJysl) {
		this.thirdJysl = thirdJysl;
	}

	public double getThirdJyje() {
		return thirdJyje;
	}

	public void setThirdJyje(double thirdJyje) {
		this.thirdJyje = thirdJyje;
	}

	public String getThirdMarket() {
		return thirdMarket;
	}

	public void setThirdMarket(String thirdMarket) {
		this.thirdMarket = thirdMarket;
	}

	public String getThirdSecCode() {
		return thirdSecCode;
	}

	public void setThirdSecCode(String thirdSecCode) {
		this.thirdSecCode = thirdSecCode;
	}

	public String getThirdSecVariety() {
		return thirdSecVariety;
	}

	public void setThirdSecVariety(String thirdSecVariety) {
		this.thirdSecVariety = thirdSecVariety;
	}

	public String getThirdTradeAttribute() {
		return thirdTradeAttribute;
	}

	public void setThirdTradeAttribute(String thirdTradeAttribute) {
		this.thirdTradeAttribute = thirdTradeAttribute;
	}

}
