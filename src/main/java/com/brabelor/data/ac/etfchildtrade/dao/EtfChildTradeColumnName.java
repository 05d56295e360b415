package com.brabelor.data.ac.etfchildtrade.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum EtfChildTradeColumnName {
	/**
	 * Constant names must equal the pojo property names exactly, case included:
	 * getColumnNameByProperty uses valueOf, which throws IllegalArgumentException for any other
	 * name.
	 */
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_IDEN_RELA("C_IDEN_RELA"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	d_TRADE("D_TRADE"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_MONEY("N_TD_MONEY"),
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

	EtfChildTradeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
