/*
 * Bean for one settings row: the DAO inserts store the fun, port and fee codes, while the port and
 * fee names are only filled from the query joins.
 */
package com.brabelor.para.bi.iesett.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

public class Iesett extends AuditableParamPojo {
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Fields start as empty strings, so getters return "" rather than null until a setter stores a
	 * value, which may itself be null from a result set.
	 */
	private String c_FUN_CODE="";
	private String c_FEE_CODE="";
	private String c_PORT_CODE="";
	private String c_PORT_NAME="";
	private String c_FEE_NAME="";
	public String getC_PORT_NAME() {
		return c_PORT_NAME;
	}
	public void setC_PORT_NAME(String c_PORT_NAME) {
		this.c_PORT_NAME = c_PORT_NAME;
	}
	public String getC_FEE_NAME() {
		return c_FEE_NAME;
	}
	public void setC_FEE_NAME(String c_FEE_NAME) {
		this.c_FEE_NAME = c_FEE_NAME;
	}
	private static final long serialVersionUID = 1L;
	
	public String getC_FUN_CODE() {
		return c_FUN_CODE;
	}
	public void setC_FUN_CODE(String c_FUN_CODE) {
		this.c_FUN_CODE = c_FUN_CODE;
	}
	public String getC_FEE_CODE() {
		return c_FEE_CODE;
	}
	public void setC_FEE_CODE(String c_FEE_CODE) {
		this.c_FEE_CODE = c_FEE_CODE;
	}
	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	
	
}
