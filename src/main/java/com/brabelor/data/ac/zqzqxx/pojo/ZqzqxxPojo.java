/*
 * Auditable bean for one security redemption record, holding a security code, an apply date, an
 * arrival date and a redemption ratio. All four are kept as strings and start as a single space
 * rather than null.
 */
package com.brabelor.data.ac.zqzqxx.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 证券赎回信息
 * 
 */
public class ZqzqxxPojo extends AuditableParamPojo {
	
	/** serialVersionUID */
    private static final long serialVersionUID = 7137054461130594539L;
    
    /** 证券代码*/
	private String c_SEC_CODE = " ";

	/** 申请日*/
	private String d_SQRQ = " ";

	/** 到账日*/
	private String d_ZQRQ =" ";
	
	/** 赎回比例*/
	private String n_ZQL =" ";

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getD_SQRQ() {
		return d_SQRQ;
	}

	public void setD_SQRQ(String d_SQRQ) {
		this.d_SQRQ = d_SQRQ;
	}

	public String getD_ZQRQ() {
		return d_ZQRQ;
	}

	public void setD_ZQRQ(String d_ZQRQ) {
		this.d_ZQRQ = d_ZQRQ;
	}

	public String getN_ZQL() {
		return n_ZQL;
	}

	/**
	 * The ratio is stored as text and is not parsed or range-checked here.
	 */
	public void setN_ZQL(String n_ZQL) {
		this.n_ZQL = n_ZQL;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
