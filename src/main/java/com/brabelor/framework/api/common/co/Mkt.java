/*
 * Holds one trading market row: code, full and short name, number, type, status, area and the
 * holiday group it follows. Every field is a string that starts empty. Through AuditableParamPojo
 * it also carries the start and end dates, audit state and modifier fields.
 */
package com.brabelor.framework.api.common.co;

/**
 * 交易市场：T_P_AB_MKT 的一行。
 */
public class Mkt extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;

	/** 市场代码 */
	private String c_MKT_CODE = "";
	/** 市场名称 */
	private String c_MKT_NAME = "";
	/** 市场简称 */
	private String c_MKT_NAME_ST = "";
	/** 市场编号 */
	private String c_MKT_NO = "";
	/** 市场类型 */
	private String c_DV_MKT_TYPE = "";
	/** 节假日群 */
	private String c_HDAY_CODE = "";
	/** 市场状态 */
	private String c_MKT_STATUS = "";
	/** 地区 */
	private String c_AREA_CODE = "";

	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}

	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}

	public String getC_MKT_NAME() {
		return c_MKT_NAME;
	}

	public void setC_MKT_NAME(String c_MKT_NAME) {
		this.c_MKT_NAME = c_MKT_NAME;
	}

	/**
	 * The market number is text, so leading zeros are kept as given.
	 */
	public String getC_MKT_NO() {
		return c_MKT_NO;
	}

	public void setC_MKT_NO(String c_MKT_NO) {
		this.c_MKT_NO = c_MKT_NO;
	}

	public String getC_DV_MKT_TYPE() {
		return c_DV_MKT_TYPE;
	}

	public void setC_DV_MKT_TYPE(String c_DV_MKT_TYPE) {
		this.c_DV_MKT_TYPE = c_DV_MKT_TYPE;
	}

	/**
	 * Names a holiday group by code, as Hday.c_HDAY_CODE does; nothing here checks that such a
	 * group exists.
	 */
	public String getC_HDAY_CODE() {
		return c_HDAY_CODE;
	}

	public void setC_HDAY_CODE(String c_HDAY_CODE) {
		this.c_HDAY_CODE = c_HDAY_CODE;
	}

	public String getC_MKT_STATUS() {
		return c_MKT_STATUS;
	}

	public void setC_MKT_STATUS(String c_MKT_STATUS) {
		this.c_MKT_STATUS = c_MKT_STATUS;
	}

	public String getC_AREA_CODE() {
		return c_AREA_CODE;
	}

	public void setC_AREA_CODE(String c_AREA_CODE) {
		this.c_AREA_CODE = c_AREA_CODE;
	}

	public String getC_MKT_NAME_ST() {
		return c_MKT_NAME_ST;
	}

	public void setC_MKT_NAME_ST(String c_MKT_NAME_ST) {
		this.c_MKT_NAME_ST = c_MKT_NAME_ST;
	}
}
