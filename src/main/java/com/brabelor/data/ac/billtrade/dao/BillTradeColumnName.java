package com.brabelor.data.ac.billtrade.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum BillTradeColumnName {
	c_BUSI_TYPE("C_BUSI_TYPE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DESC("C_DESC"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DTA_SYQX("C_DTA_SYQX"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INV("C_DV_INV"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_RTA("C_DV_RTA"),
	c_DV_SETT("C_DV_SETT"),
	c_DV_STATE("C_DV_STATE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_EXPR_CODE("C_EXPR_CODE"),
	c_IDEN_SUB("C_IDEN_SUB"),
	c_LINKED_CODE("C_LINKED_CODE"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_OPEN_ACC_NAME_I("C_OPEN_ACC_NAME_I"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_OPEN_ACC_NO_I("C_OPEN_ACC_NO_I"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_OPEN_ADDR_I("C_OPEN_ADDR_I"),
	c_OPEN_BANK_CODE("C_OPEN_BANK_CODE"),
	c_OPEN_BANK_CODE_I("C_OPEN_BANK_CODE_I"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_TD_NO("C_TD_NO"),
	c_TD_TYPE("C_TD_TYPE"),
	d_INS_BEGIN("D_INS_BEGIN"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	d_TRADE("D_TRADE"),
	n_INCOME("N_INCOME"),
	n_LOWER_LIMIT("N_LOWER_LIMIT"),
	n_PERIOD_INCOME("N_PERIOD_INCOME"),
	n_RATE("N_RATE"),
	n_RATE_ZQ("N_RATE_ZQ"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_SETT_MONEY_FACT("N_SETT_MONEY_FACT"),
	n_SLIDING_RATE("N_SLIDING_RATE"),
	n_SPREAD("N_SPREAD"),
	n_TD_MONEY("N_TD_MONEY"),
	n_TRADE_NO("N_TRADE_NO"),
	n_UPPER_LIMIT("N_UPPER_LIMIT"),
	c_VIR_SEC_CODE("C_VIR_SEC_CODE"),
	n_BASE_RATE("N_BASE_RATE"),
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

	BillTradeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
