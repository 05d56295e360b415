/*
 * Holds one vocabulary entry: its code and its display name, each starting empty rather than null,
 * with the id set through BasePojo.
 */
package com.brabelor.fast.atomicdata.support.dict.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 词汇。
 */
public class Vocabulary extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_DV_CODE = "";

	private String c_DV_NAME = "";

	public String getC_DV_CODE() {
		return c_DV_CODE;
	}

	public void setC_DV_CODE(String c_DV_CODE) {
		this.c_DV_CODE = c_DV_CODE;
	}

	public String getC_DV_NAME() {
		return c_DV_NAME;
	}

	public void setC_DV_NAME(String c_DV_NAME) {
		this.c_DV_NAME = c_DV_NAME;
	}
}
