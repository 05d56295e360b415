/*
 * A BasePojo subclass that adds one String property, C_AS_NO, which starts as an empty string, not
 * null.
 */
package com.brabelor.order.as.assetsplit.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 资产拆分。
 */
public class AssetSplit extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_AS_NO = "";

	public String getC_AS_NO() {
		return c_AS_NO;
	}

	public void setC_AS_NO(String c_AS_NO) {
		this.c_AS_NO = c_AS_NO;
	}
}
