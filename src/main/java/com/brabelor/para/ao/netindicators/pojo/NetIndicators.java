/*
 * Net-value indicator setting that links a plan code to an indicator code, both empty by default,
 * with audit fields inherited from AuditableParamPojo. NetIndicatorsQuery extends it with an
 * indicator name.
 */
package com.brabelor.para.ao.netindicators.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

/**
 * 类别：pojo 功能：净值指标设置
 *
 */
public class NetIndicators extends AuditableParamPojo {

	private static final long serialVersionUID = -7444616379911780718L;

	/*
	 * 计划代码
	 */
	private String c_PLAN_CODE = "";

	/*
	 * 指标代码
	 */
	private String c_INDEX_CODE = "";

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_INDEX_CODE() {
		return c_INDEX_CODE;
	}

	public void setC_INDEX_CODE(String c_INDEX_CODE) {
		this.c_INDEX_CODE = c_INDEX_CODE;
	}

}
