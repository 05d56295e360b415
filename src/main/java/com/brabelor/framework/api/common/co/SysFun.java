/*
 * Holds a system function as its code and name, both empty by default, plus the id and audit
 * fields of BasePojo.
 */
package com.brabelor.framework.api.common.co;

/**
 * 系统功能（菜单）。
 */
public class SysFun extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 功能代码 */
	private String c_FUN_CODE = "";
	/** 功能名称 */
	private String c_FUN_NAME = "";

	public String getC_FUN_CODE() {
		return c_FUN_CODE;
	}

	public void setC_FUN_CODE(String c_FUN_CODE) {
		this.c_FUN_CODE = c_FUN_CODE;
	}

	public String getC_FUN_NAME() {
		return c_FUN_NAME;
	}

	public void setC_FUN_NAME(String c_FUN_NAME) {
		this.c_FUN_NAME = c_FUN_NAME;
	}
}
