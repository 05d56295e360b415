/*
 * Describes a fund transfer with currency exchange as two sides. The outgoing side holds a fee
 * code, an amount and a settlement date, and the incoming side holds the same three values. The
 * entity also holds the source and target cash accounts with their types, a rate expression and
 * the trade date. A FeeBean can be attached to carry per-code fee amounts and currencies alongside
 * the fixed fee codes. Only the account, account type, rate expression and fee code fields carry a
 * FieldAnnotation column mapping.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 资金划拨（换汇）实体
 */
public class ZjhhEntity extends BaseEntity {
	/** 转入账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE_IN)
	private String caTypeIn;

	/** 现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE)
	private String cashAccount;

	/** 转入现金账户 */
	@FieldAnnotation(expressTableField = ActTableField.C_CA_CODE_IN)
	private String cashAccountIn;

	/** 费用信息 */
	private FeeBean feeInfo;

	/** 划出费用代码 */
	private String hcFeeCode;

	/** 划出金额 */
	private double hcJyje;

	/** 划出结算日期 */
	private Date hcSettleDate;

	/** 划入费用代码 */
	private String hrFeeCode;

	/** 划入金额 */
	private double hrJyje;

	/** 划入结算日期 */
	private Date hrSettleDate;

	/** 汇率公式 */
	@FieldAnnotation(expressTableField = ActTableField.C_RATE_EXPR)
	private String rateExpr;

	/** 交易日期 */
	private Date tradeDate;

	/** 现金账户类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_ACC_TYPE)
	private String caType;

	/** 费用代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_FEE_CODE)
	private String feeCode;

	/**
	 * Starts with no FeeBean attached, so getFeeInfo returns null until setFeeInfo is called.
	 */
	public ZjhhEntity() {
		super();
	}

	public String getCaTypeIn() {
		return caTypeIn;
	}

	public void setCaTypeIn(String caTypeIn) {
		this.caTypeIn = caTypeIn;
	}

	public String getCashAccount() {
		return cashAccount;
	}

	public void setCashAccount(String cashAccount) {
		this.cashAccount = cashAccount;
	}

	public String getCashAccountIn() {
		return cashAccountIn;
	}

	public void setCashAccountIn(String cashAccountIn) {
		this.cashAccountIn = cashAccountIn;
	}

	public FeeBean getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeBean feeInfo) {
		this.feeInfo = feeInfo;
	}

	public String getHcFeeCode() {
		return hcFeeCode;
	}

	public void setHcFeeCode(String hcFeeCode) {
		this.hcFeeCode = hcFeeCode;
	}

	/**
	 * hcJyje and hrJyje are set separately, and no conversion through rateExpr happens in this
	 * class, so the caller keeps both amounts in step.
	 */
	public double getHcJyje() {
		return hcJyje;
	}

	public void setHcJyje(double hcJyje) {
		this.hcJyje = hcJyje;
	}

	public Date getHcSettleDate() {
		return hcSettleDate;
	}

	public void setHcSettleDate(Date hcSettleDate) {
		this.hcSettleDate = hcSettleDate;
	}

	public String getHrFeeCode() {
		return hrFeeCode;
	}

	public void setHrFeeCode(String hrFeeCode) {
		this.hrFeeCode = hrFeeCode;
	}

	public double getHrJyje() {
		return hrJyje;
	}

	public void setHrJyje(double hrJyje) {
		this.hrJyje = hrJyje;
	}

	public Date getHrSettleDate() {
		return hrSettleDate;
	}

	public void setHrSettleDate(Date hrSettleDate) {
		this.hrSettleDate = hrSettleDate;
	}

	/**
	 * rateExpr is held as text and is not evaluated here.
	 */
	public String getRateExpr() {
		return rateExpr;
	}

	public void setRateExpr(String rateExpr) {
		this.rateExpr = rateExpr;
	}

	public Date getTradeDate() {
		return tradeDate;
	}

	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

}
