package com.brabelor.data.ac.zqtTaTrade.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum ZQTTaColumnName {
	/**
	 * Constant names must equal the pojo property names, because getColumnNameByProperty looks
	 * them up with valueOf.
	 */
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	d_TRADE("D_TRADE"),
	c_SEC_CODE("C_SEC_CODE"),
	n_SEC_MONEY("N_SEC_MONEY"),
	n_GD_MONEY("N_GD_MONEY"),
	n_DRCESY_MONEY("N_DRCESY_MONEY"),
	n_QY_MONEY("N_QY_MONEY"),
	id("C_IDEN"),
	creator("C_CREATE_BY"),
	createDate("C_CREATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	/**
	 * These two properties have no column in T_D_AC_SELL_TA_ZQT.
	 */
	startUseDate(""),
	endUseDate("");

	private String value;

	ZQTTaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
