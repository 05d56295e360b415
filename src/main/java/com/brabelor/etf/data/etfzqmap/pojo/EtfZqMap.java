/*
 * Carries one mapping record's SH, SZ and YHJ codes and its member value, all as strings. These
 * sit on top of the auditable base pojo the DAO also fills.
 */
package com.brabelor.etf.data.etfzqmap.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class EtfZqMap extends AuditableParamPojo{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every field defaults to an empty string, so the getters of an unpopulated record return ""
	 * rather than null.
	 */
	private String c_SH_CODE="";
	
	private String c_SZ_CODE="";
	
	private String c_YHJ_CODE="";
	
	private String n_MEMBER="";



	public String getC_SH_CODE() {
		return c_SH_CODE;
	}

	public void setC_SH_CODE(String c_SH_CODE) {
		this.c_SH_CODE = c_SH_CODE;
	}

	public String getC_SZ_CODE() {
		return c_SZ_CODE;
	}

	public void setC_SZ_CODE(String c_SZ_CODE) {
		this.c_SZ_CODE = c_SZ_CODE;
	}

	public String getC_YHJ_CODE() {
		return c_YHJ_CODE;
	}

	public void setC_YHJ_CODE(String c_YHJ_CODE) {
		this.c_YHJ_CODE = c_YHJ_CODE;
	}

	public String getN_MEMBER() {
		return n_MEMBER;
	}

	public void setN_MEMBER(String n_MEMBER) {
		this.n_MEMBER = n_MEMBER;
	}

}
