/*
 * Adds to SecTradeEntity the accounting item, the original and portfolio currency amounts, and the
 * fee, outlet and sales codes of a valuation-gain trade. The item, fee type, outlet and sales
 * method map through FieldAnnotation to C_DAI_CODE, C_DV_FEE_TYPE, C_NET_CODE and C_DS_CODE, while
 * both amounts are plain doubles with no column mapping.
 */
package com.brabelor.dayf.act.businessOper.entity;

import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation;
import com.brabelor.dayf.act.businessOper.entity.base.FieldAnnotation.ActTableField;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 估值增值交易实体
 */
public class GzzzTradeEntity extends SecTradeEntity {
	/** 核算科目 */
	@FieldAnnotation(expressTableField = ActTableField.C_DAI_CODE)
	private String actItem;

	/** 原币金额 */
	private double origMoney;

	/** 本位币金额 */
	private double portMoney;

	/** 费用类型 */
	@FieldAnnotation(expressTableField = ActTableField.C_DV_FEE_TYPE)
	private String feeType;

	/** 网点代码 */
	@FieldAnnotation(expressTableField = ActTableField.C_NET_CODE)
	private String netCode;

	/** 销售方式 */
	@FieldAnnotation(expressTableField = ActTableField.C_DS_CODE)
	private String sellMode;

	public GzzzTradeEntity() {
		super();
	}

	public String getActItem() {
		return actItem;
	}

	public void setActItem(String actItem) {
		this.actItem = actItem;
	}

	public double getOrigMoney() {
		return origMoney;
	}

	/**
	 * origMoney and portMoney are set independently; nothing here converts one into the other by a
	 * rate.
	 */
	public void setOrigMoney(double origMoney) {
		this.origMoney = origMoney;
	}

	public double getPortMoney() {
		return portMoney;
	}

	public void setPortMoney(double portMoney) {
		this.portMoney = portMoney;
	}

	public String getFeeType() {
		return feeType;
	}

	/**
	 * This feeType maps to C_DV_FEE_TYPE, the same column that AccrualEntity's fee type maps to.
	 */
	public void setFeeType(String feeType) {
		this.feeType = feeType;
	}

	public String getNetCode() {
		return netCode;
	}

	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}

	public String getSellMode() {
		return sellMode;
	}

	public void setSellMode(String sellMode) {
		this.sellMode = sellMode;
	}

}
