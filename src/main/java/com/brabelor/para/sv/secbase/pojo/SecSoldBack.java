/*
 * Holds one put-back parameter row for a security in a market, on top of the audit fields
 * inherited from AuditableParamPojo. The row has a begin date, an end date, a price and a
 * comma-separated portfolio list. The code, market and portfolio list start as empty strings, so
 * an unset list already reads as the apply-to-all case. The two dates and the price start as null
 * until set, and the accessors store and return values as given, with no checks.
 */
package com.brabelor.para.sv.secbase.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 证券回售（T_P_SV_SEC_SOLDBACK）：证券在回售期间内的回售价；组合列表为空时对所有组合适用，
 * 否则只对列表中的组合适用。
 */
public class SecSoldBack extends AuditableParamPojo {

	/**
	 * Fixing the serialization version keeps serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	//证券代码
	private String c_SEC_CODE = "";
	//交易市场
	private String c_MKT_CODE = "";
	//回售开始日期
	private Date d_SOLDBACK_BEGIN;
	//回售结束日期
	private Date d_SOLDBACK_END;
	//回售价格
	private BigDecimal n_SOLDBACK_PRICE;
	//适用组合（逗号分隔）
	private String c_PORT_CODE_LIST = "";

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public Date getD_SOLDBACK_BEGIN() {
		return d_SOLDBACK_BEGIN;
	}

	public void setD_SOLDBACK_BEGIN(Date d_SOLDBACK_BEGIN) {
		this.d_SOLDBACK_BEGIN = d_SOLDBACK_BEGIN;
	}

	public Date getD_SOLDBACK_END() {
		return d_SOLDBACK_END;
	}

	public void setD_SOLDBACK_END(Date d_SOLDBACK_END) {
		this.d_SOLDBACK_END = d_SOLDBACK_END;
	}

	public BigDecimal getN_SOLDBACK_PRICE() {
		return n_SOLDBACK_PRICE;
	}

	public void setN_SOLDBACK_PRICE(BigDecimal n_SOLDBACK_PRICE) {
		this.n_SOLDBACK_PRICE = n_SOLDBACK_PRICE;
	}

	public String getC_PORT_CODE_LIST() {
		return c_PORT_CODE_LIST;
	}

	public void setC_PORT_CODE_LIST(String c_PORT_CODE_LIST) {
		this.c_PORT_CODE_LIST = c_PORT_CODE_LIST;
	}
}
