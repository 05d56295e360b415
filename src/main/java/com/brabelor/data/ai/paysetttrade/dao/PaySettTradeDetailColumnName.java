/*
 * Maps detail pojo property names, used as the constant names, to T_D_AC_TRADE_SETT_DETAIL column
 * names returned by toString. PaySettTradeDetailSqlBuilder resolves them through valueOf. This
 * enum has no check or update audit constants, so only the listed properties can be resolved to
 * columns.
 */
package com.brabelor.data.ai.paysetttrade.dao;

/**
 * 收支结转业务费用明细（T_D_AC_TRADE_SETT_DETAIL）列名
 */
public enum PaySettTradeDetailColumnName {
	/**
	 * Holds the parent trade's id. PaySettTradeDetailDao groups detail rows by this value and
	 * deletes them by it.
	 */
	c_IDEN_RELA("C_IDEN_RELA"),
	n_RATE("N_RATE"),
	c_OFFSET_BALANCE("C_OFFSET_BALANCE"),
	n_MONEY("N_MONEY"),
	c_DV_SETTLE_TYPE("C_DV_SETTLE_TYPE"),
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
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	c_DS_CODE("C_DS_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_DC_CODE("C_DC_CODE"),
	id("C_IDEN");

	private String value;

	private PaySettTradeDetailColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
