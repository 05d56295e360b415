/*
 * Holds one row of security amortised cost and market value for a date, with a code and
 * description, on top of the inherited audit fields.
 */
package com.brabelor.data.mp.secfxf.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class SecFxf extends AuditableParamPojo {
	
	private static final long serialVersionUID = 1L;
	/**证券代码*/
	private String c_SEC_CODE = "";
	/**摊余成本*/
	private String n_STOCK_COST = "";
	/** 市值*/
	private String n_VALUE = "";
	/** 日期*/
	private String d_DATE = "";
	/** 描述*/
	private String c_DESC = "";
	
	
	/**
	 * Each field starts as an empty string, so a getter returns "" until a setter stores another
	 * value; cost, value and date are all kept as text.
	 */
	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}
	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
	public String getN_STOCK_COST() {
		return n_STOCK_COST;
	}
	public void setN_STOCK_COST(String n_STOCK_COST) {
		this.n_STOCK_COST = n_STOCK_COST;
	}
	public String getN_VALUE() {
		return n_VALUE;
	}
	public void setN_VALUE(String n_VALUE) {
		this.n_VALUE = n_VALUE;
	}
	public String getD_DATE() {
		return d_DATE;
	}
	public void setD_DATE(String d_DATE) {
		this.d_DATE = d_DATE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
	
	

}
