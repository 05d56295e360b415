/*
 * A plain bean whose three string fields default to "" rather than null, so getters return an
 * empty string for unset values. The field names must equal KmRelaDictColumnName constants,
 * because columns are looked up by property name through valueOf.
 */
package com.brabelor.dict.kmtx.pojo;

import com.brabelor.framework.api.common.co.BasePojo;

/**
 * 科目体系关联（T_F_SC_KM_RELA）：科目方案对应的科目体系，属性与 KmRelaDictColumnName 的列一一对应。
 */
public class KmRelaDict extends BasePojo {

	private static final long serialVersionUID = 1L;

	private String c_PLAN_CODE = "";// 科目方案代码

	private String c_KM_SPEC = "";// 科目体系

	private String c_DESC = "";// 描述

	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}

	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}

	public String getC_KM_SPEC() {
		return c_KM_SPEC;
	}

	public void setC_KM_SPEC(String c_KM_SPEC) {
		this.c_KM_SPEC = c_KM_SPEC;
	}

	public String getC_DESC() {
		return c_DESC;
	}

	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}
}
