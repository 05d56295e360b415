/*
 * Plain holder for five string fields with getters and setters and no logic. Each starts as "", so
 * reading one that was never set yields "" rather than null.
 */
package com.brabelor.dayf.actProvider.statistic.inveFee.pojo;

public class ZzyePara  {
	private String c_PORT_CODE = "";

	private String c_BASE_CODE = "";

	private String c_FEE_TYPE = "";

	/**
	 * c_FEE_RATE and c_RETENTION_NUM are Strings too, so they must be parsed before use as
	 * numbers.
	 */
	private String c_FEE_RATE = "";

	private String c_RETENTION_NUM = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_BASE_CODE() {
		return c_BASE_CODE;
	}

	public void setC_BASE_CODE(String c_BASE_CODE) {
		this.c_BASE_CODE = c_BASE_CODE;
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

	public String getC_RETENTION_NUM() {
		return c_RETENTION_NUM;
	}

	public void setC_RETENTION_NUM(String c_RETENTION_NUM) {
		this.c_RETENTION_NUM = c_RETENTION_NUM;
	}

}
