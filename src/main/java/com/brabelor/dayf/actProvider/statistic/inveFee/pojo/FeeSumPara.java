/*
 * Carries two strings, c_FEE_CODE and c_DC_CODE, each starting as "" so an unset field reads as
 * "".
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

public class FeeSumPara {
	private String c_FEE_CODE = "";

	private String c_DC_CODE = "";

	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}

	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}

	public String getC_DC_CODE() {
		return c_DC_CODE;
	}

	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}

}
