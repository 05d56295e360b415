/*
 * Maps each trade property name to the database column that stores it. toString returns the column
 * name, and FutureTradeSqlBuilder looks up properties by calling valueOf with these constant
 * names.
 */
package com.brabelor.data.ac.futureTrade.dao;

/**
 * 交易表字段枚举
 */
public enum FutureTradeColumnName {
	c_IDEN_SUB("C_IDEN_SUB"),c_TD_TYPE("C_TD_TYPE"),c_DV_TYPE_SUB("C_DV_TYPE_SUB"),c_DV_SETT("C_DV_SETT"),c_PORT_CODE("C_PORT_CODE"),
	c_DT_CODE("C_DT_CODE"),c_SEC_CODE("C_SEC_CODE"),c_SEC_CODE_TAG("C_SEC_CODE_TAG"),c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DC_CODE("C_DC_CODE"),c_MKT_CODE("C_MKT_CODE"),c_DV_PLAT("C_DV_PLAT"),c_DTA_CODE("C_DTA_CODE"),c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),c_TD_CHAN_CODE("C_TD_CHAN_CODE"),c_SH_ACC_CODE("C_SH_ACC_CODE"),d_TRADE("D_TRADE"),
	d_DATE_DUE("D_DATE_DUE"),d_SETT_DUE("D_SETT_DUE"),d_SETT_FACT("D_SETT_FACT"),n_TD_AMOUNT("N_TD_AMOUNT"),n_TD_PRICE("N_TD_PRICE"),
	n_INCOME("N_INCOME"),n_TD_MONEY("N_TD_MONEY"),n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),c_CA_CODE_SETT_FIRST("C_CA_CODE_SETT_FIRST"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),c_CA_CODE_BAIL("C_CA_CODE_BAIL"),c_CA_CODE_OT("C_CA_CODE_OT"),c_TD_NO("C_TD_NO"),
	c_DV_STATE("C_DV_STATE"),c_AUX_SIGN("C_AUX_SIGN"),c_DATA_IDF("C_DATA_IDF"),c_CFG_CODE("C_CFG_CODE"),d_DATE("D_DATE"),
	c_DESC("C_DESC"),
	
	/**
	 * These constants map general record properties, such as the id and the check and update
	 * fields, to the table's audit columns.
	 */
	id("C_IDEN"),endUseDate(""),startUseDate(""),operator("C_CHECK_BY"),auditDate("C_CHECK_TIME"),modifier("C_UPDATE_BY"),modifyDate("C_UPDATE_TIME"),auditState("N_CHECK_STATE");
	
	private String value = null;
	private FutureTradeColumnName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		// valueOf needs the exact constant name, for example c_PORT_CODE, while toString gives the
		// column name C_PORT_CODE.
		return this.value.toString();
	}
	

}
