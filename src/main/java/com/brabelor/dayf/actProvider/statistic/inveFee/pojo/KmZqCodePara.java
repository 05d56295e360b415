/*
 * Plain holder for five string fields with matching getters and setters and no checks. Each field
 * starts as "", so an unset field reads as "" rather than null.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

public class KmZqCodePara {
	private String c_KM_CODE = "";

	private String c_FEE_TYPE = "";

	/**
	 * The rate is stored as a String, so it must be parsed before any arithmetic.
	 */
	private String c_FEE_RATE = "";

	private String c_GROUP_CODE = "";

	private String c_CALCULATE_SIGN = "";

	public String getC_KM_CODE() {
		return c_KM_CODE;
	}

	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}

	public String getC_FEE_TYPE() {
		return c_FEE_TYPE;
	}

	public void setC_FEE_TYPE(String c_FEE_TYPE) {
		this.c_FEE_TYPE = c_FEE_TYPE;
	}

	public String getC_FEE_RATE() {
		return c_FEE_RATE;
	}

	public void setC_FEE_RATE(String c_FEE_RATE) {
		this.c_FEE_RATE = c_FEE_RATE;
	}

	public String getC_GROUP_CODE() {
		return c_GROUP_CODE;
	}

	public void setC_GROUP_CODE(String c_GROUP_CODE) {
		this.c_GROUP_CODE = c_GROUP_CODE;
	}

	public String getC_CALCULATE_SIGN() {
		return c_CALCULATE_SIGN;
	}

	public void setC_CALCULATE_SIGN(String c_CALCULATE_SIGN) {
		this.c_CALCULATE_SIGN = c_CALCULATE_SIGN;
	}

}
