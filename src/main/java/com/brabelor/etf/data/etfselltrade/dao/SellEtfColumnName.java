/*
 * Maps ETF TA trade property names to their column names, which toString returns.
 * SellEtfSqlBuilder looks the constants up by name.
 */
package com.brabelor.etf.data.etfselltrade.dao;

public enum SellEtfColumnName {
	/**
	 * Each constant name keeps the column spelling with a lowercase first letter, so c_PORT_CODE
	 * stands for C_PORT_CODE. Properties are resolved with valueOf, so a property string must
	 * match a constant name exactly, or valueOf throws IllegalArgumentException.
	 */
	c_IDEN_RELA("C_IDEN_RELA"), c_PORT_CODE("C_PORT_CODE"), c_SEC_CODE("C_SEC_CODE"), c_SEC_CODE_TAG("C_SEC_CODE_TAG"), c_DT_CODE("C_DT_CODE"), c_SEC_VAR_CODE(
			"C_SEC_VAR_CODE"), c_DC_CODE("C_DC_CODE"), c_MKT_CODE("C_MKT_CODE"), c_DTA_CODE("C_DTA_CODE"), c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"), c_TD_CHAN_CODE(
			"C_TD_CHAN_CODE"), c_DV_INVEST_CLS("C_DV_INVEST_CLS"),

	c_SH_ACC_CODE("C_SH_ACC_CODE"), c_AUX_SIGN("C_AUX_SIGN"), d_TRADE("D_TRADE"), d_CONFIRM("D_CONFIRM"), c_DECLARE_TIME("C_DECLARE_TIME"), c_TD_TIME("C_TD_TIME"), c_SEAT_CODE_OS(
			"C_SEAT_CODE_OS"), c_TD_CHAN_CODE_OS("C_TD_CHAN_CODE_OS"), n_TD_AMOUNT("N_TD_AMOUNT"), n_TD_PRICE("N_TD_PRICE"), n_TD_MONEY("N_TD_MONEY"), d_SETT_FACT(
			"D_SETT_FACT"), c_CA_CODE("C_CA_CODE"), n_SETT_MONEY("N_SETT_MONEY"), c_APP_NO("C_APP_NO"),

	c_TD_NO("C_TD_NO"), n_ZC_FEE("N_ZC_FEE"), c_SETT_STATE("C_SETT_STATE"), c_DATA_IDF("C_DATA_IDF"), c_CFG_CODE("C_CFG_CODE"), d_DATE("D_DATE"), n_SKEP_AMOUNT(
			"N_SKEP_AMOUNT"), c_ETF_TYPE("C_ETF_TYPE"), c_DV_TYPE_SUB("C_DV_TYPE_SUB"), 
			
			c_RECORD_TYPE("C_RECORD_TYPE"), c_SETT_NO_OS("C_SETT_NO_OS"), c_SETT_WAY(
			"C_SETT_WAY"), n_INCOME("N_INCOME"), endUseDate(""), startUseDate(""),

	/**
	 * The audit constants have names that differ from their columns. For example, auditState maps
	 * to N_CHECK_STATE and id maps to C_IDEN.
	 */
	id("C_IDEN"), creator("C_CREATE_BY"), createDate("C_CREATE_TIME"), operator("C_CHECK_BY"), auditDate("C_CHECK_TIME"), modifier(
			"C_UPDATE_BY"), modifyDate("C_UPDATE_TIME"), auditState("N_CHECK_STATE"), tradeFee(
					""),;

	private String value = null;

	private SellEtfColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
