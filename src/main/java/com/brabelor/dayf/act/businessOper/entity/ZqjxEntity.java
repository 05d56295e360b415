/*
 * Adds to SecTradeEntity the two records used for bond interest: a historical redemption payment
 * and a per-hundred interest bean. Both are held as given and are null until set.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import com.brabelor.para.co.fipay.pojo.FiPay;
import com.brabelor.pub.func.fi.pojo.FiPerHundredInterestBean;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 债券计息实体
 */
public class ZqjxEntity extends SecTradeEntity {
	/** 历史兑付信息 */
	private FiPay fiHistoryPayPojo;

	/** 百元利息 */
	private FiPerHundredInterestBean perHundredInterestPojo;

	public ZqjxEntity() {
		super();
	}

	/**
	 * Returns the stored FiPay instance itself, so changes made through it show in this entity.
	 */
	public FiPay getFiHistoryPayPojo() {
		return fiHistoryPayPojo;
	}

	public void setFiHistoryPayPojo(FiPay fiHistoryPayPojo) {
		this.fiHistoryPayPojo = fiHistoryPayPojo;
	}

	public FiPerHundredInterestBean getPerHundredInterestPojo() {
		return perHundredInterestPojo;
	}

	public void setPerHundredInterestPojo(FiPerHundredInterestBean perHundredInterestPojo) {
		this.perHundredInterestPojo = perHundredInterestPojo;
	}

}
