/*
 * Maps each property of a DJPX trade record, plus the common audit fields, to its column, which
 * toString returns. DjpxSqlBuilder matches condition names against both the constant names and
 * these column strings.
 */
package com.brabelor.uco.support.comm.data.ac.djpx.dao;

/**
 * 对价派息（交易实体表T_D_AC_TRADE_EN）的 属性 -> 列。
 */
public enum DjpxColumnName {
	c_DC_CODE("C_DC_CODE"),
	c_DESC("C_DESC"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_IDEN_SUB("C_IDEN_SUB"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_TD_TYPE("C_TD_TYPE"),
	d_REG("D_REG"),
	d_TRADE("D_TRADE"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_MONEY("N_TD_MONEY"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DC_CODE_EQU("C_DC_CODE_EQU"),
	c_DC_CODE_SETT("C_DC_CODE_SETT"),
	c_TD_NO("C_TD_NO"),
	d_DATE("D_DATE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	n_INCOME("N_INCOME"),
	c_DV_PLAT("C_DV_PLAT"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	/**
	 * The audit constants are named after framework properties rather than columns, so
	 * valueOf("id") works but valueOf("C_IDEN") throws IllegalArgumentException; column() in
	 * DjpxSqlBuilder accepts either form.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	DjpxColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
