/*
 * Bean for one plate row, used by the plate services and extended by PlateATreeView for tree
 * display.
 */
package com.brabelor.para.bi.plate.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 板块（T_P_BI_PLATE）
 */
public class Plate extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Every string property starts as "", so a bean that was never filled returns empty strings
	 * rather than null, and a column that Plate_ADao skips as NULL keeps that value.
	 */
	private String c_PLATE_CODE = "";
	private String c_PLATE_NAME = "";
	private String c_PLATE_CODE_P = "";
	private String c_PLATE_TYPE = "";
	private String c_PLATE_FLBZ = "";
	private String c_INDEX_CODE = "";
	private String c_DESC = "";

	/**
	 * Accessor names define the property names, so getC_PLATE_CODE gives c_PLATE_CODE, and
	 * Plate_ADao resolves a column from that exact spelling.
	 */
	public String getC_PLATE_CODE() {
		return c_PLATE_CODE;
	}
	public void setC_PLATE_CODE(String c_PLATE_CODE) {
		this.c_PLATE_CODE = c_PLATE_CODE;
	}
	public String getC_PLATE_NAME() {
		return c_PLATE_NAME;
	}
	public void setC_PLATE_NAME(String c_PLATE_NAME) {
		this.c_PLATE_NAME = c_PLATE_NAME;
	}
	public String getC_PLATE_CODE_P() {
		return c_PLATE_CODE_P;
	}
	public void setC_PLATE_CODE_P(String c_PLATE_CODE_P) {
		this.c_PLATE_CODE_P = c_PLATE_CODE_P;
	}
	public String getC_PLATE_TYPE() {
		return c_PLATE_TYPE;
	}
	public void setC_PLATE_TYPE(String c_PLATE_TYPE) {
		this.c_PLATE_TYPE = c_PLATE_TYPE;
	}
	public String getC_PLATE_FLBZ() {
		return c_PLATE_FLBZ;
	}
	public void setC_PLATE_FLBZ(String c_PLATE_FLBZ) {
		this.c_PLATE_FLBZ = c_PLATE_FLBZ;
	}
	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}
	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
