/*
 * Extends SecTradeEntity with one figure for bond redemption: the quantity of bonds redeemed, a
 * double that reads 0 until set.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 债券通兑付实体
 */
public class ZqtPayEntity extends SecTradeEntity {
	/** 赎回债券数量 */
	private double shzqAmount;

	public ZqtPayEntity() {
		super();
	}

	public double getShzqAmount() {
		return shzqAmount;
	}

	public void setShzqAmount(double shzqAmount) {
		this.shzqAmount = shzqAmount;
	}

}
