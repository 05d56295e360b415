package com.brabelor.framework.api.common.co;

import java.io.Serializable;

/**
 * Safety settings of one function (menu): whether its data must be audited and whether deleted
 * rows go to the recycle bin.
 */
public class SafeData implements Serializable {

	/**
	 * n_CHECK starts at 1, so a function is audited unless set otherwise; n_RECYCLE starts at 0,
	 * so its recycle bin is off until set above 0.
	 */
	private static final long serialVersionUID = 1L;

	/** 功能代码 */
	private String c_FUN_CODE = "";
	/** 是否需要审核：大于0需要 */
	private int n_CHECK = 1;
	/** 是否启用回收站：大于0启用 */
	private int n_RECYCLE = 0;

	public String getC_FUN_CODE() {
		return c_FUN_CODE;
	}

	public void setC_FUN_CODE(String c_FUN_CODE) {
		this.c_FUN_CODE = c_FUN_CODE;
	}

	public int getN_CHECK() {
		return n_CHECK;
	}

	public void setN_CHECK(int n_CHECK) {
		this.n_CHECK = n_CHECK;
	}

	public int getN_RECYCLE() {
		return n_RECYCLE;
	}

	public void setN_RECYCLE(int n_RECYCLE) {
		this.n_RECYCLE = n_RECYCLE;
	}
}
