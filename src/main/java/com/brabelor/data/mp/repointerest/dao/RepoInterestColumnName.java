/*
 * Maps each RepoInterest property name to its column in T_D_SV_REPO_INTEREST, which lets
 * getColumnNameByProperty find a column by calling Enum.valueOf on the property name. The last six
 * constants map the audit properties id, operator, auditDate, modifier, modifyDate and auditState
 * onto the C_IDEN, check and update columns.
 */
package com.brabelor.data.mp.repointerest.dao;

/**
 * 回购每日计提利息（T_D_SV_REPO_INTEREST）列名：常量名为pojo属性名，toString为表列名
 */
public enum RepoInterestColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DC_CODE("C_DC_CODE"),
	c_TRADE_ID("C_TRADE_ID"),
	d_TRADE("D_TRADE"),
	d_SETT_FIRST("D_SETT_FIRST"),
	d_SETT_DUE("D_SETT_DUE"),
	c_TYPE("C_TYPE"),
	n_INTEREST("N_INTEREST"),
	c_ORG_CODE("C_ORG_CODE"),
	c_DATA_IDF("C_DATA_IDF"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private RepoInterestColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
