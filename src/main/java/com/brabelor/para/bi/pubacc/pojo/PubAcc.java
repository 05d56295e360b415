/*
 * Bean for one public account row, with one string property for each business constant in
 * PubAccColumnName.
 */
package com.brabelor.para.bi.pubacc.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 公共账户
 */
public class PubAcc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * Fields start as "", so unset values read as empty strings, not null.
	 */
	private String c_DV_OPPO_RELA = "";
	private String c_OPEN_ACC_NAME = "";
	private String c_DC_CODE = "";
	private String c_OPEN_ADDR = "";
	/**
	 * c_OPEN_ACC_NO is the column the list query sorts by (A.C_OPEN_ACC_NO).
	 */
	private String c_OPEN_ACC_NO = "";
	private String c_SYS_CODE = "";
	private String c_USAGE = "";
	private String c_DESC = "";


	/**
	 * Renaming an accessor renames its property (setC_USAGE gives c_USAGE), and PubAccColumnName
	 * would then need a constant with the new spelling.
	 */
	public String getC_DV_OPPO_RELA() {
		return c_DV_OPPO_RELA;
	}
	public void setC_DV_OPPO_RELA(String c_DV_OPPO_RELA) {
		this.c_DV_OPPO_RELA = c_DV_OPPO_RELA;
	}
	public String getC_OPEN_ACC_NAME() {
		return c_OPEN_ACC_NAME;
	}
	public void setC_OPEN_ACC_NAME(String c_OPEN_ACC_NAME) {
		this.c_OPEN_ACC_NAME = c_OPEN_ACC_NAME;
	}
	public String getC_DC_CODE() {
		return c_DC_CODE;
	}
	public void setC_DC_CODE(String c_DC_CODE) {
		this.c_DC_CODE = c_DC_CODE;
	}
	public String getC_OPEN_ADDR() {
		return c_OPEN_ADDR;
	}
	public void setC_OPEN_ADDR(String c_OPEN_ADDR) {
		this.c_OPEN_ADDR = c_OPEN_ADDR;
	}
	public String getC_OPEN_ACC_NO() {
		return c_OPEN_ACC_NO;
	}
	public void setC_OPEN_ACC_NO(String c_OPEN_ACC_NO) {
		this.c_OPEN_ACC_NO = c_OPEN_ACC_NO;
	}
	public String getC_SYS_CODE() {
		return c_SYS_CODE;
	}
	public void setC_SYS_CODE(String c_SYS_CODE) {
		this.c_SYS_CODE = c_SYS_CODE;
	}
	public String getC_USAGE() {
		return c_USAGE;
	}
	public void setC_USAGE(String c_USAGE) {
		this.c_USAGE = c_USAGE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
