/*
 * Holds a post as a code and a name, both empty by default, plus the id and audit fields of
 * BasePojo.
 */
package com.brabelor.framework.api.common.co;

/**
 * 岗位。
 */
public class Post extends BasePojo {

	private static final long serialVersionUID = 1L;

	/** 岗位代码 */
	private String c_POST_CODE = "";
	/** 岗位名称 */
	private String c_POST_NAME = "";

	public String getC_POST_CODE() {
		return c_POST_CODE;
	}

	public void setC_POST_CODE(String c_POST_CODE) {
		this.c_POST_CODE = c_POST_CODE;
	}

	public String getC_POST_NAME() {
		return c_POST_NAME;
	}

	public void setC_POST_NAME(String c_POST_NAME) {
		this.c_POST_NAME = c_POST_NAME;
	}
}
