/*
 * Maps each income-and-expense carry-over trade pojo property name, used as the constant name, to
 * its T_D_AC_TRADE_SETT column name, which toString returns. Constants are identified by exact
 * name, so the pojo property and the constant must be spelled the same way, case included.
 */
package com.brabelor.data.ai.paysetttrade.dao;

/**
 * 收支结转业务（T_D_AC_TRADE_SETT）列名：常量名为pojo属性名，toString为表列名
 */
public enum PaySettTradeColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_TD_TYPE("C_TD_TYPE"),
	c_IE_CODE("C_IE_CODE"),
	d_TRADE("D_TRADE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	c_DC_CODE("C_DC_CODE"),
	n_MONEY_REC("N_MONEY_REC"),
	n_MONEY_ACC("N_MONEY_ACC"),
	n_MONEY_COP("N_MONEY_COP"),
	n_MONEY_PAY("N_MONEY_PAY"),
	c_FEE_CODE("C_FEE_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_SZ_TYPE("C_DV_SZ_TYPE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DAI_CODE("C_DAI_CODE"),
	c_CA_CODE("C_CA_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_NET_CODE("C_NET_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DV_ACC_TYPE("C_DV_ACC_TYPE"),
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),
	c_DS_CODE("C_DS_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_DESC("C_DESC"),
	/**
	 * The _I constants map to their own columns (C_CA_CODE_I and so on), distinct from the
	 * unsuffixed ones above.
	 */
	c_CA_CODE_I("C_CA_CODE_I"),
	c_DV_ACC_TYPE_I("C_DV_ACC_TYPE_I"),
	c_DV_INVEST_CLS_I("C_DV_INVEST_CLS_I"),
	c_CFG_CODE("C_CFG_CODE"),
	c_BANK_CODE("C_BANK_CODE"),
	c_PAY_CODE("C_PAY_CODE"),
	c_PORT_CODE_SUB("C_PORT_CODE_SUB"),
	d_DATE("D_DATE"),
	/**
	 * id maps to C_IDEN. PaySettTradeDetailDao.deleteByRelaId binds this id as the detail rows'
	 * C_IDEN_RELA.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PaySettTradeColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
