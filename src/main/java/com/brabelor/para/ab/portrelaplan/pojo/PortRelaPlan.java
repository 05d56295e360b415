/*
 * Holds one plan relation row (port code, plan type, plan code and description) as strings spelled
 * like their columns. It extends AuditableParamPojo and implements IEffectivable.
 */
package com.brabelor.para.ab.portrelaplan.pojo;

import com.brabelor.framework.api.common.co.AuditableParamPojo;
import com.brabelor.framework.api.common.co.IEffectivable;

/**
 * 组合关联方案（T_E_EXEC_PLAN_RELA）：一个组合一种方案类型在启用期间（D_BEGIN..D_END）关联一个方案
 */
public class PortRelaPlan extends AuditableParamPojo implements IEffectivable {

	private static final long serialVersionUID = 1L;
	private String c_PORT_CODE = "";
	private String c_PLAN_TYPE = "";
	private String c_PLAN_CODE = "";
	private String c_DESC = "";

	public String getC_PORT_CODE() {
		return c_PORT_CODE;
	}
	public void setC_PORT_CODE(String c_PORT_CODE) {
		this.c_PORT_CODE = c_PORT_CODE;
	}
	public String getC_PLAN_TYPE() {
		return c_PLAN_TYPE;
	}
	public void setC_PLAN_TYPE(String c_PLAN_TYPE) {
		this.c_PLAN_TYPE = c_PLAN_TYPE;
	}
	public String getC_PLAN_CODE() {
		return c_PLAN_CODE;
	}
	public void setC_PLAN_CODE(String c_PLAN_CODE) {
		this.c_PLAN_CODE = c_PLAN_CODE;
	}
	public String getC_DESC() {
		return c_DESC;
	}
	public void setC_DESC(String c_DESC) {
		this.c_DESC = c_DESC;
	}

	/**
	 * Comma-separated property names with no spaces that form the business key: port code and plan
	 * type. Plan code and description are outside the key.
	 */
	public String bizPrimeKeyNames() {
		return "c_PORT_CODE,c_PLAN_TYPE";
	}
}
