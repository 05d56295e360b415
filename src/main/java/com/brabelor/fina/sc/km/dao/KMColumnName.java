/*
 * Maps subject-setting property names to column names. toString gives the column, while name()
 * still gives the constant.
 */
package com.brabelor.fina.sc.km.dao;

/**
 * 类描述：科目设置字段描述
 */
public enum KMColumnName {
	c_KM_CODE("C_KM_CODE"),
	c_KM_NAME("C_KM_NAME"),
	c_KM_CODE_P("C_KM_CODE_P"),
	c_PLAN_CODE("C_PLAN_CODE"),
	c_DV_KM_CLS("C_DV_KM_CLS"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DAI_CODE("C_DAI_CODE"),
	c_CA_CODE("C_CA_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_FEE_CODE("C_FEE_CODE"),
	c_NET_CODE("C_NET_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DC_CODE("C_DC_CODE"),
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	c_DS_CODE("C_DS_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_CAI_CURR("C_CAI_CURR"),
	c_DAI_DETAI("C_DAI_DETAI"),
	c_DV_BOOL_TYPE_AM("C_DV_BOOL_TYPE_AM"),
	c_DV_JD_WAY("C_DV_JD_WAY"),
	c_DV_BOOL_TYPE_AUX("C_DV_BOOL_TYPE_AUX"),
	c_DESC("C_DESC"),
	n_DETAIL("N_DETAIL"),
	n_State("N_State"),
	c_DV_AUX_DAE("C_DV_AUX_DAE"),
	clsKMAux(""),
	c_SP_MARK("c_SP_MARK"),
	n_ORDER("n_ORDER"),
	/**
	 * The id property maps to the identity column C_IDEN, as in KMAuxColumnName.
	 */
	id("C_IDEN"),
	startUseDate(""),
	endUseDate(""),
	/**
	 * Audit properties map to differently named columns, such as creator to C_CREATE_BY and
	 * auditState to N_CHECK_STATE, so lookups must go by the property name, not the column.
	 */
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	c_BANK_CODE("C_BANK_CODE"),
	c_BRANCH_BANK_CODE("C_BRANCH_BANK_CODE");
	
	private String value;
	
	private KMColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
