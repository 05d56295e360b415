/*
 * Names the database column for each OtcTrade property, plus id, creator and the other audit
 * properties that OtcTrade does not declare itself. Each constant keeps its column string, and
 * toString hands it back.
 */
package com.brabelor.data.ac.otcTrade.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum OtcTradeColumnName {
	c_AUX_SIGN("C_AUX_SIGN"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_CFG_CODE("C_CFG_CODE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DC_CODE("C_DC_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_STATE("C_DV_STATE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_IDEN_SUB("C_IDEN_SUB"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	/**
	 * The three revoke properties map to an empty name, so these OtcTrade fields get no column
	 * from this enum.
	 */
	c_REVOKE_BY(""),
	c_REVOKE_DESC(""),
	c_REVOKE_TIME(""),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_TD_NO("C_TD_NO"),
	c_TD_TYPE("C_TD_TYPE"),
	d_DATE("D_DATE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	d_TRADE("D_TRADE"),
	n_INCOME("N_INCOME"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	/**
	 * Both fee totals likewise map to an empty name; fee amounts per fee code sit in OtcTradeFee
	 * rows.
	 */
	n_SG_FEE(""),
	n_SH_FEE(""),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_MONEY("N_TD_MONEY"),
	n_TD_PRICE("N_TD_PRICE"),
	/**
	 * From here on the constant names differ from their columns, e.g. id is stored in C_IDEN and
	 * auditState in N_CHECK_STATE.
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

	OtcTradeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
