/*
 * Carries thirteen values on top of AuditableParamPojo's audit fields: two Date fields and eleven
 * strings, four of which have n_ names yet are held as text. Getters and setters pass values
 * through unchanged.
 */
package com.brabelor.para.ab.assequ.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import java.util.Date;

/**
 * 资产权益（T_P_AB_ASS_EQU）
 */
public class AssEqu extends AuditableParamPojo {

	private static final long serialVersionUID = 1L;
	private String c_PORT_CODE = "";
	private String c_PORT_CLS_CODE = "";
	/**
	 * n_BEN_SHARE is a String, so any arithmetic needs parsing first. An unset value is an empty
	 * string, which new BigDecimal rejects with NumberFormatException.
	 */
	private String n_BEN_SHARE = "";
	private String c_DS_CODE = "";
	/**
	 * The dates default to null explicitly, unlike the strings, so code formatting d_EXR or
	 * d_BASE_DATE must handle null.
	 */
	private Date d_EXR = null;
	private Date d_BASE_DATE = null;
	/**
	 * The three money values take the same text form as n_BEN_SHARE. Their precision and scale are
	 * whatever string was set, and nothing here rounds or checks them.
	 */
	private String n_EQU_MONEY = "";
	private String n_UNIT_MONEY_PT = "";
	private String n_UNIT_MONEY_AT = "";
	private String c_DATA_IDF = "";
	private String c_SEC_CODE = "";
	private String c_DESC = "";
	private String c_TD_CHAN_CODE = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PORT_CLS_CODE() {
		return c_PORT_CLS_CODE;
	}
	public void setC_PORT_CLS_CODE(String c_PORT_CLS_CODE) {
		this.c_PORT_CLS_CODE = c_PORT_CLS_CODE;
	}
	public String getN_BEN_SHARE() {
		return n_BEN_SHARE;
	}
	public void setN_BEN_SHARE(String n_BEN_SHARE) {
		this.n_BEN_SHARE = n_BEN_SHARE;
	}
	public String getC_DS_CODE() {
		return c_DS_CODE;
	}
	public void setC_DS_CODE(String c_DS_CODE) {
		this.c_DS_CODE = c_DS_CODE;
	}
	public Date getD_EXR() {
		return d_EXR;
	}
	public void setD_EXR(Date d_EXR) {
		this.d_EXR = d_EXR;
	}
	public Date getD_BASE_DATE() {
		return d_BASE_DATE;
	}
	public void setD_BASE_DATE(Date d_BASE_DATE) {
		this.d_BASE_DATE = d_BASE_DATE;
	}
	public String getN_EQU_MONEY() {
		return n_EQU_MONEY;
	}
	public void setN_EQU_MONEY(String n_EQU_MONEY) {
		this.n_EQU_MONEY = n_EQU_MONEY;
	}
	public String getN_UNIT_MONEY_PT() {
		return n_UNIT_MONEY_PT;
	}
	public void setN_UNIT_MONEY_PT(String n_UNIT_MONEY_PT) {
		this.n_UNIT_MONEY_PT = n_UNIT_MONEY_PT;
	}
	public String getN_UNIT_MONEY_AT() {
		return n_UNIT_MONEY_AT;
	}
	public void setN_UNIT_MONEY_AT(String n_UNIT_MONEY_AT) {
		this.n_UNIT_MONEY_AT = n_UNIT_MONEY_AT;
	}
	public String getC_DATA_IDF() {
		return c_DATA_IDF;
	}
	public void setC_DATA_IDF(String c_DATA_IDF) {
		this.c_DATA_IDF = c_DATA_IDF;
	}
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	public String getC_TD_CHAN_CODE() {
		return c_TD_CHAN_CODE;
	}
	public void setC_TD_CHAN_CODE(String c_TD_CHAN_CODE) {
		this.c_TD_CHAN_CODE = c_TD_CHAN_CODE;
	}
}
