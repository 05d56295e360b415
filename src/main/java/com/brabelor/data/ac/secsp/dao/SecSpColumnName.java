/*
 * Maps the pojo's properties to columns of T_D_AC_TRADE_DS.
 * SecSpSqlBuilder.getColumnNameByProperty finds the constant with Enum.valueOf, so a property with
 * no exactly matching constant throws IllegalArgumentException.
 */
package com.brabelor.data.ac.secsp.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum SecSpColumnName {
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DTA_CODE_I("C_DTA_CODE_I"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_INVEST_CLS_I("C_DV_INVEST_CLS_I"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_ISSUE_MODE_I("C_DV_ISSUE_MODE_I"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	/**
	 * Columns ending in _I, such as C_SEC_CODE_I, are separate from their unsuffixed counterparts
	 * such as C_SEC_CODE, and each constant maps only to its own column.
	 */
	c_SEC_CODE_I("C_SEC_CODE_I"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	d_DATE("D_DATE"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_MONEY("N_TD_MONEY"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DC_CODE_I("C_DC_CODE_I"),
	c_DV_PLAT("C_DV_PLAT"),
	c_MKT_CODE_I("C_MKT_CODE_I"),
	c_SEC_VAR_CODE_I("C_SEC_VAR_CODE_I"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_TD_TYPE("C_TD_TYPE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	d_TRADE("D_TRADE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_DC_CODE("C_DC_CODE"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	/**
	 * The inherited modifyDate maps here to C_UPDATE_TIME, which the list query sorts by in
	 * descending order after the check state.
	 */
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	SecSpColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
