/*
 * Maps each property of the SecLending pojo to a column of T_D_AC_TRADE_JD.
 * SecLendingSqlBuilder.getColumnNameByProperty finds the constant with Enum.valueOf, so each
 * constant name must match its property name exactly, including case. The lending columns keep
 * their own names, while the inherited audit properties are renamed to the shared id, create,
 * check, update and check-state columns.
 */
package com.brabelor.data.ac.seclending.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum SecLendingColumnName {
	/**
	 * A property name with no constant here, including one that differs only in case such as
	 * C_BEGIN_TYPE, makes valueOf throw IllegalArgumentException instead of returning a column.
	 */
	c_BEGIN_TYPE("C_BEGIN_TYPE"),
	c_BUSI_TYPE("C_BUSI_TYPE"),
	c_CA_CODE_BAIL("C_CA_CODE_BAIL"),
	c_CA_CODE_OT("C_CA_CODE_OT"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_CA_CODE_SETT_FIRST("C_CA_CODE_SETT_FIRST"),
	c_CFG_CODE("C_CFG_CODE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DC_CODE("C_DC_CODE"),
	c_DESC("C_DESC"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_PLAT("C_DV_PLAT"),
	c_DV_STATE("C_DV_STATE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_IDEN_SUB("C_IDEN_SUB"),
	c_MKT_CODE("C_MKT_CODE"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_CODE_TAG("C_SEC_CODE_TAG"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_TD_TYPE("C_TD_TYPE"),
	c_TR_NO("C_TR_NO"),
	d_DATE("D_DATE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_DUE_B("D_SETT_DUE_B"),
	d_SETT_FACT("D_SETT_FACT"),
	d_SETT_FACT_B("D_SETT_FACT_B"),
	d_SETT_FIRST("D_SETT_FIRST"),
	d_TRADE("D_TRADE"),
	d_TRADE_B("D_TRADE_B"),
	n_INCOME("N_INCOME"),
	n_RATE("N_RATE"),
	n_SCALE("N_SCALE"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_SETT_MONEY_FACT("N_SETT_MONEY_FACT"),
	n_SETT_MONEY_FIRST("N_SETT_MONEY_FIRST"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_AMOUNT_B("N_TD_AMOUNT_B"),
	n_TD_MONEY("N_TD_MONEY"),
	n_TD_PRICE("N_TD_PRICE"),
	n_YEAR_DAYS("N_YEAR_DAYS"),
	c_TD_NO("C_TD_NO"),
	/**
	 * Here the constant names and column names differ: the property id resolves to C_IDEN, and
	 * auditState resolves to N_CHECK_STATE, the column the list query sorts by first.
	 */
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * These two properties map to "", so toString returns an empty column name for them.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	SecLendingColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
