/*
 * Extends ValPlan with one extra String, c_SEC_VAR_CODE_SUB, starting empty, alongside all
 * inherited plan properties.
 */
package com.brabelor.para.ao.valplan.pojo;

public class ValPlanQuery extends ValPlan {
	private static final long serialVersionUID = -8165499223749689243L;
	
	private String c_SEC_VAR_CODE_SUB = "";

	public String getC_SEC_VAR_CODE_SUB() {
		return c_SEC_VAR_CODE_SUB;
	}

	public void setC_SEC_VAR_CODE_SUB(String cSECVARCODESUB) {
		c_SEC_VAR_CODE_SUB = cSECVARCODESUB;
	}
	
	
}
