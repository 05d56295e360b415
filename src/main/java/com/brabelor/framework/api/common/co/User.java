/*
 * Holds a user's code, password and state as plain strings, all empty by default, plus the id and
 * audit fields of BasePojo. getC_USER_PWD returns the value exactly as setC_USER_PWD stored it.
 */
package com.brabelor.framework.api.common.co;

/**
 * 用户。
 */
public class User extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 用户代码 */
	private String c_USER_CODE = "";
	/** 密码 */
	private String c_USER_PWD = "";
	/** 用户状态 */
	private String c_DV_STATE = "";

	public String getC_USER_CODE() {
		return c_USER_CODE;
	}

	public void setC_USER_CODE(String c_USER_CODE) {
		this.c_USER_CODE = c_USER_CODE;
	}

	public String getC_USER_PWD() {
		return c_USER_PWD;
	}

	public void setC_USER_PWD(String c_USER_PWD) {
		this.c_USER_PWD = c_USER_PWD;
	}

	public String getC_DV_STATE() {
		return c_DV_STATE;
	}

	public void setC_DV_STATE(String c_DV_STATE) {
		this.c_DV_STATE = c_DV_STATE;
	}
}
