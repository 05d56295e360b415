/*
 * Maps each subject auxiliary-relation property name to its database column, and toString returns
 * the column. KMAuxSqlBuilder looks constants up with valueOf, so a constant's name must equal the
 * property name exactly, case included.
 */
package com.brabelor.fina.sc.km.dao;

/**
 * 类描述：科目其他关系设置字段描述
 */
public enum KMAuxColumnName {
	c_PLAN_CODE("C_PLAN_CODE"),
	c_KM_CODE("C_KM_CODE"),
	c_ORG_CODE("C_ORG_CODE"),
	c_DV_INVEST_MODE("C_DV_INVEST_MODE"),
	c_DV_SEC_DUR("C_DV_SEC_DUR"),
	c_WART_TYPE("C_WART_TYPE"),
	c_EXER_MODE("C_EXER_MODE"),
	c_PLAT_CODE("C_PLAT_CODE"),
	c_DV_VAR_DUR_R("C_DV_VAR_DUR_R"),
	c_GUAR_TYPE("C_GUAR_TYPE"),
	c_ORG_TYPE("C_ORG_TYPE"),
	c_KZCD_GQ("C_KZCD_GQ"),
	c_DV_PI_TYPE("C_DV_PI_TYPE"),
	c_DV_AI_MOD("C_DV_AI_MOD"),
	n_ORDER("n_ORDER"),
	id("C_IDEN");
    
	private String value;
	
	private KMAuxColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
