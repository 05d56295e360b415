/*
 * Base for the accounting entity classes, such as AccrualEntity. It holds the portfolio, the
 * accounting date, accounting type, trade mode, currencies, description, voucher and attachment
 * counts, cash flow code, trade number, and references to the result and keyword beans.
 * accFactDate is filled by VchDateDao.changeVchDate with an entity's original date when that
 * method moves accDate. clone gives a field-by-field copy, so a cloned entity starts with the same
 * values.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.BaseActResultBean;
import com.brabelor.dayf.act.businessOper.entity.base.KeyWordBean;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 核算实体基类：各交易种类实体的公共属性（组合、日期、核算类型、交易方式、核算结果、关键字等）
 */
public class BaseEntity implements Cloneable {
	/** 数据主键 */
	private String ID;

	/** 组合代码 */
	private String portCode;

	/** 核算日期 */
	private Date accDate;

	/** 实际核算日期 */
	private Date accFactDate;

	/** 核算类型 */
	private String accType;

	/** 交易方式(业务代码) */
	private String tradeMode;

	/** 核算结果 */
	private BaseActResultBean actResult;

	/** 关键字 */
	private KeyWordBean actKeyWords;

	/** 币种 */
	private String cury;

	/** 辅助币种 */
	private String assistCury;

	/** 辅助核算币种 */
	private String aideCury;

	/** 摘要 */
	private String desc;

	/** 凭证号 */
	private int voucherNum;

	/** 现金流量代码 */
	private String cashFlowCode;

	/** 附件数 */
	private int attach;

	/** 成交编号 */
	private String cjbh;

	/**
	 * Fields start at their defaults: null references, and 0 for voucherNum and attach.
	 */
	public BaseEntity() {
		super();
	}

	/**
	 * 浅复制实体：核算结果与关键字对象与原实体共用.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field as it is, so Date objects are shared too. Changing a Date
		// in place affects both entities, while setting a new Date on one does not. Cloneable is
		// implemented, so the declared exception is not thrown for this class.
		return super.clone();
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getPortCode() {
		return portCode;
	}

	public void setPortCode(String portCode) {
		this.portCode = portCode;
	}

	public Date getAccDate() {
		return accDate;
	}

	/**
	 * VchDateDao replaces this with the accounting date for earlier entities after saving the old
	 * value in accFactDate.
	 */
	public void setAccDate(Date accDate) {
		this.accDate = accDate;
	}

	public Date getAccFactDate() {
		return accFactDate;
	}

	/**
	 * Stays null unless set; VchDateDao only fills it when it is still null.
	 */
	public void setAccFactDate(Date accFactDate) {
		this.accFactDate = accFactDate;
	}

	public String getAccType() {
		return accType;
	}

	public void setAccType(String accType) {
		this.accType = accType;
	}

	public String getTradeMode() {
		return tradeMode;
	}

	public void setTradeMode(String tradeMode) {
		this.tradeMode = tradeMode;
	}

	public BaseActResultBean getActResult() {
		return actResult;
	}

	/**
	 * Stores the reference itself, and clones share it.
	 */
	public void setActResult(BaseActResultBean actResult) {
		this.actResult = actResult;
	}

	public KeyWordBean getActKeyWords() {
		return actKeyWords;
	}

	public void setActKeyWords(KeyWordBean actKeyWords) {
		this.actKeyWords = actKeyWords;
	}

	public String getCury() {
		return cury;
	}

	public void setCury(String cury) {
		this.cury = cury;
	}

	public String getAssistCury() {
		return assistCury;
	}

	public void setAssistCury(String assistCury) {
		this.assistCury = assistCury;
	}

	public String getAideCury() {
		return aideCury;
	}

	public void setAideCury(String aideCury) {
		this.aideCury = aideCury;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(int voucherNum) {
		this.voucherNum = voucherNum;
	}

	public String getCashFlowCode() {
		return cashFlowCode;
	}

	public void setCashFlowCode(String cashFlowCode) {
		this.cashFlowCode = cashFlowCode;
	}

	public int getAttach() {
		return attach;
	}

	public void setAttach(int attach) {
		this.attach = attach;
	}

	public String getCjbh() {
		return cjbh;
	}

	public void setCjbh(String cjbh) {
		this.cjbh = cjbh;
	}

}
