/*
 * Pairs each Gzqh property with its column; GzqhSqlBuilder.getColumnNameByProperty looks names up
 * through valueOf, which is case-sensitive and throws IllegalArgumentException for a name with no
 * constant.
 */
package com.brabelor.data.ac.gzqh.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum GzqhColumnName {
	c_DTA_CODE("C_DTA_CODE"),
	c_DTA_CODE_TAG("C_DTA_CODE_TAG"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_CODE_TAG("C_SEC_CODE_TAG"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	d_BUSI("D_BUSI"),
	d_SETT_FACT("D_SETT_FACT"),
	d_TRADE("D_TRADE"),
	n_CLAIM_MONEY("N_CLAIM_MONEY"),
	n_CONTRACT_NUM("N_CONTRACT_NUM"),
	n_DELIV_MONEY("N_DELIV_MONEY"),
	n_FINE_MONEY("N_FINE_MONEY"),
	n_INCOME("N_INCOME"),
	n_INTEREST("N_INTEREST"),
	n_SETT_PRICE_DUE("N_SETT_PRICE_DUE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TOTAL_AMOUNT("N_TOTAL_AMOUNT"),
	/**
	 * Unlike FutureBookColumnName, every id and audit property here has a column: C_IDEN, the
	 * create, check and update by/time pairs, and N_CHECK_STATE for auditState.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	GzqhColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
