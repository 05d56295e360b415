/*
 * Holds one record's values, with one private field for each of the first eighteen constants of
 * YmrsColunmName. Each field has a plain getter and setter, and the class inherits whatever audit
 * properties AuditableParamPojo defines. The audit-related constants of that enum have no field
 * here.
 */
package com.brabelor.data.ymrskmys.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class YmrsSubMap extends AuditableParamPojo{
	/**
	 * A fixed serial version keeps serialized instances compatible across builds while the field
	 * set stays the same.
	 */
	private static final long serialVersionUID = -21142069926135282L;

	/**
	 * Every text field starts as an empty string rather than null, so a new instance returns no
	 * null text until a setter stores one.
	 */
	private String c_PORT_CODE="";
	private String c_KM_CODE="";
	private String c_CROP="";
	private String c_ZZKM="";
	private String c_PRODUCT="";
	private String c_UNIT_RELE="";
	private String c_DETAIL="";
	private String c_MANAGE="";
	private String c_CHANNEL="";
	private String c_CBLRZX="";
	private String c_RULE_NAME="";
	private String c_CONT_RELA="";
	private String c_BUDG_CNT="";
	private String c_BACK_SEG="";
	private String c_KH_BOOKS="";
	private String c_ID="";
	/**
	 * This is the only numeric field. It defaults to 0 and is a primitive, so its getter can never
	 * return null.
	 */
	private int n_BX_TAG=0;
	private String c_GROUP_ID="";
	
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	/**
	 * Setters store the argument exactly as given, including null, so the empty-string defaults
	 * hold only until a setter is called.
	 */
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_KM_CODE() {
		return c_KM_CODE;
	}
	public void setC_KM_CODE(String c_KM_CODE) {
		this.c_KM_CODE = c_KM_CODE;
	}
	public String getC_CROP() {
		return c_CROP;
	}
	public void setC_CROP(String c_CROP) {
		this.c_CROP = c_CROP;
	}
	public String getC_ZZKM() {
		return c_ZZKM;
	}
	public void setC_ZZKM(String c_ZZKM) {
		this.c_ZZKM = c_ZZKM;
	}
	public String getC_PRODUCT() {
		return c_PRODUCT;
	}
	public void setC_PRODUCT(String c_PRODUCT) {
		this.c_PRODUCT = c_PRODUCT;
	}
	public String getC_UNIT_RELE() {
		return c_UNIT_RELE;
	}
	public void setC_UNIT_RELE(String c_UNIT_RELE) {
		this.c_UNIT_RELE = c_UNIT_RELE;
	}
	public String getC_DETAIL() {
		return c_DETAIL;
	}
	public void setC_DETAIL(String c_DETAIL) {
		this.c_DETAIL = c_DETAIL;
	}
	public String getC_MANAGE() {
		return c_MANAGE;
	}
	public void setC_MANAGE(String c_MANAGE) {
		this.c_MANAGE = c_MANAGE;
	}
	public String getC_CHANNEL() {
		return c_CHANNEL;
	}
	public void setC_CHANNEL(String c_CHANNEL) {
		this.c_CHANNEL = c_CHANNEL;
	}
	public String getC_CBLRZX() {
		return c_CBLRZX;
	}
	public void setC_CBLRZX(String c_CBLRZX) {
		this.c_CBLRZX = c_CBLRZX;
	}
	public String getC_RULE_NAME() {
		return c_RULE_NAME;
	}
	public void setC_RULE_NAME(String c_RULE_NAME) {
		this.c_RULE_NAME = c_RULE_NAME;
	}
	public String getC_CONT_RELA() {
		return c_CONT_RELA;
	}
	public void setC_CONT_RELA(String c_CONT_RELA) {
		this.c_CONT_RELA = c_CONT_RELA;
	}
	public String getC_BUDG_CNT() {
		return c_BUDG_CNT;
	}
	public void setC_BUDG_CNT(String c_BUDG_CNT) {
		this.c_BUDG_CNT = c_BUDG_CNT;
	}
	public String getC_BACK_SEG() {
		return c_BACK_SEG;
	}
	public void setC_BACK_SEG(String c_BACK_SEG) {
		this.c_BACK_SEG = c_BACK_SEG;
	}
	public String getC_KH_BOOKS() {
		return c_KH_BOOKS;
	}
	public void setC_KH_BOOKS(String c_KH_BOOKS) {
		this.c_KH_BOOKS = c_KH_BOOKS;
	}
	public String getC_ID() {
		return c_ID;
	}
	public void setC_ID(String c_ID) {
		this.c_ID = c_ID;
	}
	public int getN_BX_TAG() {
		return n_BX_TAG;
	}
	/**
	 * Any int is accepted here, and no range is checked.
	 */
	public void setN_BX_TAG(int n_BX_TAG) {
		this.n_BX_TAG = n_BX_TAG;
	}
	public String getC_GROUP_ID() {
		return c_GROUP_ID;
	}
	public void setC_GROUP_ID(String c_GROUP_ID) {
		this.c_GROUP_ID = c_GROUP_ID;
	}
	
	
	
	

	
}
