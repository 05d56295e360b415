/*
 * Adds one FeeBean slot to BaseEntity, so subclasses such as SecTradeEntity inherit a place for
 * fee data alongside their own fields.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FeeBean;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 带多项费用的交易实体：费用由交易费用表按数据主键读入费用信息
 */
public class MultipleFeeEntity extends BaseEntity {
	/** 费用信息 */
	private FeeBean feeInfo;

	public MultipleFeeEntity() {
		super();
	}

	public FeeBean getFeeInfo() {
		return feeInfo;
	}

	public void setFeeInfo(FeeBean feeInfo) {
		this.feeInfo = feeInfo;
	}

}
