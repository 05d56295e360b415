/*
 * Holds one ETF book report condition row: item code, name, value and port info, plus the id
 * inherited from its parent. EtfTzbDao fills every field from a result row, and updateById writes
 * back only the value and port info, keyed by id.
 */
package com.brabelor.etf.data.etftzbbparacond.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * ETF台账报表参数条件
 */
public class EtfTzb extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_ITEM_CODE;

	private String c_ITEM_NAME;

	private String c_ITEM_VALUE;

	/**
	 * Written back together with c_ITEM_VALUE; the code and name are never updated.
	 */
	private String c_PORT_INFO;

	public String getC_ITEM_CODE() {
		return c_ITEM_CODE;
	}

	public void setC_ITEM_CODE(String c_ITEM_CODE) {
		this.c_ITEM_CODE = c_ITEM_CODE;
	}

	public String getC_ITEM_NAME() {
		return c_ITEM_NAME;
	}

	public void setC_ITEM_NAME(String c_ITEM_NAME) {
		this.c_ITEM_NAME = c_ITEM_NAME;
	}

	public String getC_ITEM_VALUE() {
		return c_ITEM_VALUE;
	}

	public void setC_ITEM_VALUE(String c_ITEM_VALUE) {
		this.c_ITEM_VALUE = c_ITEM_VALUE;
	}

	public String getC_PORT_INFO() {
		return c_PORT_INFO;
	}

	public void setC_PORT_INFO(String c_PORT_INFO) {
		this.c_PORT_INFO = c_PORT_INFO;
	}
}
