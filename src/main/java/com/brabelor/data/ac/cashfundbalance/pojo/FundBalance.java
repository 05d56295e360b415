/*
 * Carries one cash item of the fund-balance summary: c_CASH_ITEM_CODE and valueMp, both text
 * defaulting to "" rather than null, plus whatever AuditableParamPojo adds.
 */
package com.brabelor.data.ac.cashfundbalance.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 资金余额汇总: one cash item with its values by date.
 */
public class FundBalance extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	private String valueMp = "";
	private String c_CASH_ITEM_CODE = "";

	public String getValueMp() {
		return valueMp;
	}

	public void setValueMp(String valueMp) {
		this.valueMp = valueMp;
	}

	public String getC_CASH_ITEM_CODE() {
		return c_CASH_ITEM_CODE;
	}

	public void setC_CASH_ITEM_CODE(String c_CASH_ITEM_CODE) {
		this.c_CASH_ITEM_CODE = c_CASH_ITEM_CODE;
	}

}
