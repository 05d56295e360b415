/*
 * Holds one shareholder account row as an auditable parameter record. Every string field starts as
 * an empty string and the open date starts as null. Each value is stored and returned through a
 * plain getter and setter, with no checks between them.
 */
package com.brabelor.para.ab.shacc.pojo;

import java.util.Date;
import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 股东账户（T_P_AB_SH_ACC）
 */
public class ShAcc extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	/**
	 * String fields default to "" so a fresh record reads as blank text rather than null, until a
	 * setter stores null.
	 */
	private String c_SH_ACC_CODE = "";
	private String c_SH_ACC_NAME = "";
	private String c_MKT_CODE = "";
	private String c_DESC = "";
	private String c_DV_ACC_TYPE = "";
	private String c_DV_ACC_ATTR = "";
	private String c_OWNR = "";
	private String c_HIGH_ACC = "";
	private String c_OPEN_CODE = "";
	/**
	 * The open date is the only field that starts as null, so readers must handle an unset date.
	 */
	private Date d_OPEN_DATE = null;


	public String getC_SH_ACC_CODE() {
		return c_SH_ACC_CODE;
	}
	public void setC_SH_ACC_CODE(String c_SH_ACC_CODE) {
		this.c_SH_ACC_CODE = c_SH_ACC_CODE;
	}
	public String getC_SH_ACC_NAME() {
		return c_SH_ACC_NAME;
	}
	public void setC_SH_ACC_NAME(String c_SH_ACC_NAME) {
		this.c_SH_ACC_NAME = c_SH_ACC_NAME;
	}
	public String getC_MKT_CODE() {
		return c_MKT_CODE;
	}
	public void setC_MKT_CODE(String c_MKT_CODE) {
		this.c_MKT_CODE = c_MKT_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_DV_ACC_TYPE() {
		return c_DV_ACC_TYPE;
	}
	public void setC_DV_ACC_TYPE(String c_DV_ACC_TYPE) {
		this.c_DV_ACC_TYPE = c_DV_ACC_TYPE;
	}
	public String getC_DV_ACC_ATTR() {
		return c_DV_ACC_ATTR;
	}
	public void setC_DV_ACC_ATTR(String c_DV_ACC_ATTR) {
		this.c_DV_ACC_ATTR = c_DV_ACC_ATTR;
	}
	public String getC_OWNR() {
		return c_OWNR;
	}
	public void setC_OWNR(String c_OWNR) {
		this.c_OWNR = c_OWNR;
	}
	public String getC_HIGH_ACC() {
		return c_HIGH_ACC;
	}
	public void setC_HIGH_ACC(String c_HIGH_ACC) {
		this.c_HIGH_ACC = c_HIGH_ACC;
	}
	public String getC_OPEN_CODE() {
		return c_OPEN_CODE;
	}
	public void setC_OPEN_CODE(String c_OPEN_CODE) {
		this.c_OPEN_CODE = c_OPEN_CODE;
	}
	public Date getD_OPEN_DATE() {
		return d_OPEN_DATE;
	}
	/**
	 * Keeps the passed Date reference itself, so a later change to that object shows through this
	 * field.
	 */
	public void setD_OPEN_DATE(Date d_OPEN_DATE) {
		this.d_OPEN_DATE = d_OPEN_DATE;
	}
}
