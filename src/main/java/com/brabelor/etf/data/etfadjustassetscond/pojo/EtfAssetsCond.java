/*
 * Plain holder for one row of T_R_FR_ETFAJASSETS_COND: six text fields with getters and setters
 * and no logic, so values that look numeric or boolean are still Strings here.
 */
package com.brabelor.etf.data.etfadjustassetscond.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * ETF基金调整资产净值条件（表T_R_FR_ETFAJASSETS_COND）
 */
public class EtfAssetsCond extends BasePojo {

	/**
	 * Fixed at 1L; serialized instances stay readable only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String c_ITEM_CODE;

	private String c_ITEM_NAME;

	private String c_ITEM_VALUE;

	/**
	 * Only stored; nothing in this class reads it to convert c_ITEM_VALUE or c_DEFAULT_VALUE.
	 */
	private String c_VALUE_TYPE;

	private String c_DEFAULT_VALUE;

	private String c_LOGICAL_JUDGMENT;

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

	/**
	 * No fallback to c_DEFAULT_VALUE happens here; an unset item value stays null.
	 */
	public void setC_ITEM_VALUE(String c_ITEM_VALUE) {
		this.c_ITEM_VALUE = c_ITEM_VALUE;
	}

	public String getC_VALUE_TYPE() {
		return c_VALUE_TYPE;
	}

	public void setC_VALUE_TYPE(String c_VALUE_TYPE) {
		this.c_VALUE_TYPE = c_VALUE_TYPE;
	}

	public String getC_DEFAULT_VALUE() {
		return c_DEFAULT_VALUE;
	}

	public void setC_DEFAULT_VALUE(String c_DEFAULT_VALUE) {
		this.c_DEFAULT_VALUE = c_DEFAULT_VALUE;
	}

	public String getC_LOGICAL_JUDGMENT() {
		return c_LOGICAL_JUDGMENT;
	}

	public void setC_LOGICAL_JUDGMENT(String c_LOGICAL_JUDGMENT) {
		this.c_LOGICAL_JUDGMENT = c_LOGICAL_JUDGMENT;
	}
}
