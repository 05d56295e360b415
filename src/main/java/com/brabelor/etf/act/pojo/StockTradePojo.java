/*
 * Holds one queried trade record: security, account and seat codes, quantity, amounts, settlement
 * date, a trade-mode marker, five separate fee items and a time string. Callers build it with one
 * of three constructors and fill the rest through setters. No method combines the fields, so
 * totals such as tradeFee or tradePortMoney are only what a caller stores. clone gives a shallow
 * field-by-field copy.
 */
package com.brabelor.etf.act.pojo;

import com.brabelor.framework.api.common.co.BaseBean;

import java.util.Date;

/**
 * <p>
 * Title: StockTradePojo
 * </p>
 * <p>
 * Description: 用于封装待估值的成交记录
 * </p>
 * funciton：待估值的成交记录表，用于记录通过查询得到的成交记录的必要对象
 */
public class StockTradePojo extends BaseBean implements Cloneable {

	/**
	 * Short form for code, quantity, money and mode only: settMoneyDue and all fees stay zero,
	 * tradeDate and the account codes stay null, and tradeTime keeps its empty-string default. For
	 * example ("S1", 100, 1000.5, "B") gives getSettMoneyDue() 0 and getTradeTime() "".
	 */
	public StockTradePojo(String secCode, double tradeAmount,
			double tradeMoney, String tradeMode) {
		super();
		this.secCode = secCode;
		this.tradeAmount = tradeAmount;
		this.tradeMoney = tradeMoney;
		this.tradeMode = tradeMode;
	}

	/**
	 * Arguments run tradeMoney before settMoneyDue, the reverse of the field order; both are
	 * double, so swapping them at a call site compiles and stores the values in the wrong fields.
	 * tradeFee, tradePortMoney, C_IDEN, cury and mktCode are not set by any constructor.
	 */
	public StockTradePojo(String secCode, String shAcc, String tdNo,
			double tradeAmount, double tradeMoney, double settMoneyDue,
			Date tradeDate, String tradeMode, double tradeGhFee,
			double tradeYjFee, double tradeJsofFee, double tradeZgfFee,
			double tradeYhFee, String tradeTime) {
		super();
		this.secCode = secCode;
		this.shAcc = shAcc;
		this.tdNo = tdNo;
		this.tradeAmount = tradeAmount;
		this.tradeMoney = tradeMoney;
		this.settMoneyDue = settMoneyDue;
		this.tradeDate = tradeDate;
		this.tradeMode = tradeMode;
		this.tradeGhFee = tradeGhFee;
		this.tradeYjFee = tradeYjFee;
		this.tradeJsofFee = tradeJsofFee;
		this.tradeZgfFee = tradeZgfFee;
		this.tradeYhFee = tradeYhFee;
		this.tradeTime = tradeTime;
	}

	/**
	 * All fields keep their declared defaults: null for secCode, shAcc, tdNo, tradeMode and
	 * tradeDate, empty strings for tradeTime, C_IDEN, cury and mktCode, and zero for numbers.
	 */
	public StockTradePojo() {
		super();
	}

	private static final long serialVersionUID = 1063223920536507988L;
	// 证券代码，上交所股票对应上交所编码，深交所股票对应深交所编码
	private String secCode = null;
	// 交易代码，上交所股票对应股东账号，深交所股票对应证券账号
	private String shAcc = null;
	// 席位代码
	private String tdNo = null;
	// 交易数量
	private double tradeAmount = 0;
	// 交易额
	private double settMoneyDue = 0;
	// 成交金额
	private double tradeMoney = 0;
	// 结算日期
	private Date tradeDate = null;
	// 证券收入
	private double tradeFee = 0;
	// 一番成交的特征值
	private String tradeMode = null;
	// 过户费
	private double tradeGhFee = 0;
	// 佣金
	private double tradeYjFee = 0;
	// 经手费
	private double tradeJsofFee = 0;
	// 证管费
	private double tradeZgfFee = 0;
	// 印花税
	private double tradeYhFee = 0;
	// 成交时间
	private String tradeTime = "";
	// 本位币成交金额
	private double tradePortMoney = 0;
	// 委托统计（用于是否允许二级市场买入单一证券的限制）
	private String C_IDEN = "";
	// 币种
	private String cury = "";

	private String mktCode = "";
	
	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
	}

	public String getMktCode() {
		return mktCode;
	}

	public void setMktCode(String mktCode) {
		this.mktCode = mktCode;
	}

	public String getSecCode() {
		return secCode;
	}

	public void setSecCode(String secCode) {
		this.secCode = secCode;
	}

	public String getShAcc() {
		return shAcc;
	}

	public void setShAcc(String shAcc) {
		this.shAcc = shAcc;
	}

	public double getTradeAmount() {
		return tradeAmount;
	}

	public void setTradeAmount(double tradeAmount) {
		this.tradeAmount = tradeAmount;
	}

	public double getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(double tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	/**
	 * tradeFee is set only here and is not recomputed from the five individual fee fields, so it
	 * can disagree with their sum unless the caller keeps them in step.
	 */
	public double getTradeFee() {
		return tradeFee;
	}

	public void setTradeFee(double tradeFee) {
		this.tradeFee = tradeFee;
	}

	public String getTradeMode() {
		return tradeMode;
	}

	public void setTradeMode(String tradeMode) {
		this.tradeMode = tradeMode;
	}

	public String getTdNo() {
		return tdNo;
	}

	public void setTdNo(String tdNo) {
		this.tdNo = tdNo;
	}

	public double getTradeGhFee() {
		return tradeGhFee;
	}

	public void setTradeGhFee(double tradeGhFee) {
		this.tradeGhFee = tradeGhFee;
	}

	public double getTradeYjFee() {
		return tradeYjFee;
	}

	public void setTradeYjFee(double tradeYjFee) {
		this.tradeYjFee = tradeYjFee;
	}

	public double getTradeJsofFee() {
		return tradeJsofFee;
	}

	public void setTradeJsofFee(double tradeJsofFee) {
		this.tradeJsofFee = tradeJsofFee;
	}

	public double getTradeYhFee() {
		return tradeYhFee;
	}

	public void setTradeYhFee(double tradeYhFee) {
		this.tradeYhFee = tradeYhFee;
	}

	public double getTradeZgfFee() {
		return tradeZgfFee;
	}

	public void setTradeZgfFee(double tradeZgfFee) {
		this.tradeZgfFee = tradeZgfFee;
	}

	/**
	 * 获得 结算日期.
	 * 
	 * @return tradeDate
	 */
	public Date getTradeDate() {
		return tradeDate;
	}

	/**
	 * 设置 结算日期.
	 * 
	 * @param tradeDate
	 *            结算日期
	 */
	public void setTradeDate(Date tradeDate) {
		this.tradeDate = tradeDate;
	}

	/**
	 * 获得 交易额.
	 * 
	 * @return settMoneyDue
	 */
	public double getSettMoneyDue() {
		return settMoneyDue;
	}

	/**
	 * 设置 交易额.
	 * 
	 * @param settMoneyDue
	 *            交易额
	 */
	public void setSettMoneyDue(double settMoneyDue) {
		this.settMoneyDue = settMoneyDue;
	}

	/**
	 * 获得 成交时间.
	 * 
	 * @return tradeTime
	 */
	public String getTradeTime() {
		return tradeTime;
	}

	/**
	 * 设置 成交时间.
	 * 
	 * @param tradeTime
	 *            成交时间
	 */
	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	/**
	 * 获得 本位币成交金额.
	 * 
	 * @return tradePortMoney
	 */
	public double getTradePortMoney() {
		return tradePortMoney;
	}

	/**
	 * 设置 本位币成交金额.
	 * 
	 * @param tradePortMoney
	 *            本位币成交金额
	 */
	public void setTradePortMoney(double tradePortMoney) {
		this.tradePortMoney = tradePortMoney;
	}

	/**
	 * The setter's parameter differs from the field only in case, so the assignment reaches the
	 * field without this.
	 */
	public String getC_IDEN() {
		return C_IDEN;
	}

	public void setC_IDEN(String c_IDEN) {
		C_IDEN = c_IDEN;
	}

	/**
	 * 浅拷贝
	 */
	@Override
	public Object clone() {
		// Object.clone copies every field, so the copy shares the same Date instance in tradeDate;
		// changing that Date through either object changes both, while replacing it with
		// setTradeDate affects only one.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen because the class implements Cloneable, so the checked exception is
			// turned into an error instead of being declared.
			throw new AssertionError(e);
		}
	}
}
