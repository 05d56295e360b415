/*
 * Holds one algorithm's code and formula text as AdvAlgoService and AlgoDataService fill them.
 * Both fields start as empty strings, and the setters store whatever they are given, null
 * included.
 */
package com.brabelor.ams.aval.support.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 高级算法：算法代码及其公式。
 */
public class AdvAlgo extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_ALGO_CODE = "";

	private String c_ALGO_FORMULA = "";

	public String getC_ALGO_CODE() {
		return c_ALGO_CODE;
	}

	public void setC_ALGO_CODE(String c_ALGO_CODE) {
		this.c_ALGO_CODE = c_ALGO_CODE;
	}

	public String getC_ALGO_FORMULA() {
		return c_ALGO_FORMULA;
	}

	public void setC_ALGO_FORMULA(String c_ALGO_FORMULA) {
		this.c_ALGO_FORMULA = c_ALGO_FORMULA;
	}
}
