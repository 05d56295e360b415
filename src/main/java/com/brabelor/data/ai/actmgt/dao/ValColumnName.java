/*
 * Every constant maps to a non-empty column name, unlike ZqzqxxColumnName, which maps two
 * properties to an empty one. For example, c_PORT_CODE gives C_PORT_CODE.
 */
package com.brabelor.data.ai.actmgt.dao;

/**
 * 核算数据（T_D_AI_ACT_VAL）列名：常量名为pojo属性名，toString为表列名
 */
public enum ValColumnName {
	c_YEAR_MONTH("C_YEAR_MONTH"),
	n_VCH_NUM("N_VCH_NUM"),
	n_FL_NUM("N_FL_NUM"),
	c_PORT_CODE("C_PORT_CODE"),
	d_CHK_ACC("D_CHK_ACC"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DAI_CODE("C_DAI_CODE"),
	c_CA_CODE("C_CA_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_FEE_CODE("C_FEE_CODE"),
	c_NET_CODE("C_NET_CODE"),
	c_DVA_ITEM_CODE("C_DVA_ITEM_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	c_DS_CODE("C_DS_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	n_WAY("N_WAY"),
	n_AMOUNT("N_AMOUNT"),
	n_ORIG_MONEY("N_ORIG_MONEY"),
	c_DC_CODE("C_DC_CODE"),
	/**
	 * The constant keeps the mixed-case name c_RATE_Expr while its column is all upper case.
	 * Enum.valueOf matches names exactly, so a lookup by property must use this spelling.
	 */
	c_RATE_Expr("C_RATE_EXPR"),
	n_PORT_MONEY("N_PORT_MONEY"),
	c_RELA_CODE("C_RELA_CODE"),
	c_RELA_TYPE("C_RELA_TYPE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_KM_CODE("C_KM_CODE"),
	c_DESC("C_DESC"),
	c_CREATE_BY("C_CREATE_BY"),
	c_CREATE_TIME("C_CREATE_TIME"),
	c_DV_KM_CLS("C_DV_KM_CLS"),
	d_TRADE("D_TRADE"),
	c_TD_NO("C_TD_NO"),
	c_KM_NAME("C_KM_NAME"),
	c_KM_CODE_T("C_KM_CODE_T"),
	c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),
	c_BANK_CODE("C_BANK_CODE"),
	c_BRANCH_BANK_CODE("C_BRANCH_BANK_CODE"),
	n_ATTACH("N_ATTACH"),
	c_ORG_CODE("C_ORG_CODE"),
	/**
	 * From id on, the constants use framework property names rather than column-style ones: id
	 * maps to C_IDEN, and the audit fields map to the check and update columns.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private ValColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
