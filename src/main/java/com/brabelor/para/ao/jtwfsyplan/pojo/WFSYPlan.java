/*
 * Holds one full-indexation investment plan as a parameter pojo, with audit fields inherited from
 * AuditableParamPojo. The list fields c_PORT_CODES and c_SEC_CODES carry a multi-selection.
 * JTWFSYPlanService.insert clones this object once per saved record, narrows both lists to a
 * single element and fills c_SEC_VAR_CODE from the security cache. The list fields and the
 * single-code fields start as null, while the other string fields start as empty strings, so
 * callers must check the lists for null before iterating. d_BEGIN and d_END have no default value.
 */
package com.brabelor.para.ao.jtwfsyplan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;

import java.util.List;

/**
 * 类别：pojo
 * 功能：完全指数化投资计划
 *
 */
public class WFSYPlan extends AuditableParamPojo {

	/*
	 * 组合代码
	 * */
	private List<String> c_PORT_CODES = null;
	
	/*
	 * 券代码
	 * */
	private List<String> c_SEC_CODES = null;
	
	/*
	 * 组合代码
	 * */
	private String c_PORT_CODE = null;
	
	/*
	 * 券代码
	 * */
	private String c_SEC_CODE = null;
	
	/*
	 * 品种代码
	 * */
	private String c_SEC_VAR_CODE = "";
	
	/*
	 * 动态误差上限
	 * */
	private String c_DV_AI_MOD = "";

	/*
	 * 动态误差上限恒定
	 * */
	private String c_DV_AI_MOD_HD = "";

	/*
	 * 开始日期
	 * */
	private java.util.Date d_BEGIN;

	/*
	 * 结束日期
	 * */
	private java.util.Date d_END;

	private static final long serialVersionUID = 1L;

	public List<String> getC_PORT_CODES() {
		return c_PORT_CODES;
	}

	/**
	 * The setter stores the caller's list reference as is, so later changes to that list show
	 * through this object.
	 */
	public void setC_PORT_CODES(List<String> c_PORT_CODES) {
		this.c_PORT_CODES = c_PORT_CODES;
	}

	public List<String> getC_SEC_CODES() {
		return c_SEC_CODES;
	}

	public void setC_SEC_CODES(List<String> c_SEC_CODES) {
		this.c_SEC_CODES = c_SEC_CODES;
	}

	public String getC_SEC_VAR_CODE() {
		return c_SEC_VAR_CODE;
	}

	public void setC_SEC_VAR_CODE(String c_SEC_VAR_CODE) {
		this.c_SEC_VAR_CODE = c_SEC_VAR_CODE;
	}

	public String getC_DV_AI_MOD() {
		return c_DV_AI_MOD;
	}

	public void setC_DV_AI_MOD(String c_DV_AI_MOD) {
		this.c_DV_AI_MOD = c_DV_AI_MOD;
	}

	public String getC_DV_AI_MOD_HD() {
		return c_DV_AI_MOD_HD;
	}

	public void setC_DV_AI_MOD_HD(String c_DV_AI_MOD_HD) {
		this.c_DV_AI_MOD_HD = c_DV_AI_MOD_HD;
	}

	public java.util.Date getD_BEGIN() {
		return d_BEGIN;
	}

	public void setD_BEGIN(java.util.Date d_BEGIN) {
		this.d_BEGIN = d_BEGIN;
	}

	public java.util.Date getD_END() {
		return d_END;
	}

	public void setD_END(java.util.Date d_END) {
		this.d_END = d_END;
	}

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}

	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}

	public String getC_SEC_CODE() {
		return c_SEC_CODE;
	}

	public void setC_SEC_CODE(String c_SEC_CODE) {
		this.c_SEC_CODE = c_SEC_CODE;
	}
}
