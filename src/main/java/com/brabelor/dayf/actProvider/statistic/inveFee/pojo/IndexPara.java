/*
 * Plain holder for six string fields with getters and setters and no logic or validation. Each
 * field starts as "", so reading an unset field gives "" rather than null unless a setter is
 * passed null.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

public class IndexPara  {

	private String c_DV_BASE_DATE = "";
	private String c_INDEX_CODE = "";
	/**
	 * c_FIX_MONEY is kept as a String, so any amount it holds must be parsed before arithmetic.
	 */
	private String c_FIX_MONEY = "";
	private String c_SEC_VARS = "";
	private String c_LC_SEC_TAG = "";
	private String c_DAI_VARS = "";

	public String getC_LC_SEC_TAG() {
		return c_LC_SEC_TAG;
	}

	public void setC_LC_SEC_TAG(String c_LC_SEC_TAG) {
		this.c_LC_SEC_TAG = c_LC_SEC_TAG;
	}

	public String getC_SEC_VARS() {
		return c_SEC_VARS;
	}

	public void setC_SEC_VARS(String c_SEC_VARS) {
		this.c_SEC_VARS = c_SEC_VARS;
	}

	public String getC_DV_BASE_DATE() {
		return c_DV_BASE_DATE;
	}

	public void setC_DV_BASE_DATE(String c_DV_BASE_DATE) {
		this.c_DV_BASE_DATE = c_DV_BASE_DATE;
	}

	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}

	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}

	public String getC_FIX_MONEY() {
		return c_FIX_MONEY;
	}

	public void setC_FIX_MONEY(String c_FIX_MONEY) {
		this.c_FIX_MONEY = c_FIX_MONEY;
	}

	public String getC_DAI_VARS() {
		return c_DAI_VARS;
	}

	public void setC_DAI_VARS(String c_DAI_VARS) {
		this.c_DAI_VARS = c_DAI_VARS;
	}

}
