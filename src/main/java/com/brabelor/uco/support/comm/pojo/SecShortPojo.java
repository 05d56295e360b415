/*
 * Holds just a security code and name for short-list lookups of securities. Both start as empty
 * text, and the setters store whatever they are given, including null.
 */
package com.brabelor.uco.support.comm.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 证券简要信息（证券代码、名称），用于证券的简表查询。
 */
public class SecShortPojo extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_SEC_CODE = "";

	private String c_SEC_NAME = "";

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}

	public String getC_SEC_NAME() {
		return c_SEC_NAME;
	}

	public void setC_SEC_NAME(String c_SEC_NAME) {
		this.c_SEC_NAME = c_SEC_NAME;
	}
}
