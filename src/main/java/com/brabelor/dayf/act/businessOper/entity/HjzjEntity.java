/*
 * Carries one record: five code fields that FieldAnnotation maps to ActTableField constants, plus
 * unannotated interest, contract, rate and date values. Each value is set and read through plain
 * accessors with no derivation between fields. For example, yslx is not computed here from nRate,
 * dBegin and dEnd, so whoever fills the object must supply every value.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 黄金租借实体
 */
public class HjzjEntity extends BaseEntity {
	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 交易市场 */
	@FieldAnnotation(expressTableField = ActTableField.C_MKT_CODE)
	private String market;

	/** 证券代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_CODE)
	private String secCode;

	/** 证券品种 */
	@FieldAnnotation(expressTableField = ActTableField.C_SEC_VAR_CODE)
	private String secVariety;

	/** 利息收入 */
	private double lxsr;

	/** 应收利息 */
	private double yslx;

	/** 合同代码 */
	private String cContCode;

	/** 标识 */
	private String cIden;

	/** 利率类型 */
	private String cRateType;

	/** 起始日期 */
	private Date dBegin;

	/** 截止日期 */
	private Date dEnd;

	/** 利率 */
	private double nRate;

	public HjzjEntity() {
		super();
	}

	/**
	 * caType, cashAccount, market, secCode and secVariety are the annotated fields; each setter
	 * stores its String as given, null included.
	 */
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

	/**
	 * lxsr and yslx are primitive doubles, so an unset amount reads as 0.0 and cannot be told
	 * apart from a real zero.
	 */
	public double getLxsr() {
		return lxsr;
	}

	public void setLxsr(double lxsr) {
		this.lxsr = lxsr;
	}

	public double getYslx() {
		return yslx;
	}

	public void setYslx(double yslx) {
		this.yslx = yslx;
	}

	/**
	 * Accessors for the fields with a one-letter lowercase prefix keep that prefix as written, as
	 * in getcContCode, so callers must use these exact names.
	 */
	public String getcContCode() {
		return cContCode;
	}

	public void setcContCode(String cContCode) {
		this.cContCode = cContCode;
	}

	public String getcIden() {
		return cIden;
	}

	public void setcIden(String cIden) {
		this.cIden = cIden;
	}

	public String getcRateType() {
		return cRateType;
	}

	public void setcRateType(String cRateType) {
		this.cRateType = cRateType;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this entity's
	 * start date as well; dEnd behaves the same way.
	 */
	public Date getdBegin() {
		return dBegin;
	}

	public void setdBegin(Date dBegin) {
		this.dBegin = dBegin;
	}

	public Date getdEnd() {
		return dEnd;
	}

	public void setdEnd(Date dEnd) {
		this.dEnd = dEnd;
	}

	public double getnRate() {
		return nRate;
	}

	public void setnRate(double nRate) {
		this.nRate = nRate;
	}

}
