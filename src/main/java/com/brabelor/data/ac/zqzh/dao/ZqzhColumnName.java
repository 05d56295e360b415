/*
 * Maps each trade field name to its database column text, which toString returns. Many constants
 * share their column's spelling apart from the leading letter's case. The audit fields map to
 * differently named columns, for example auditState to N_CHECK_STATE and modifier to C_UPDATE_BY.
 */
package com.brabelor.data.ac.zqzh.dao;

public enum ZqzhColumnName {

		id("C_IDEN"),
	    c_TD_TYPE("C_TD_TYPE"),
	    c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	    c_PORT_CODE("C_PORT_CODE"),
	    d_TRADE("D_TRADE"),
	    c_DV_PLAT("C_DV_PLAT"),
	    c_AUX_SIGN("C_AUX_SIGN"),
	    c_SEC_CODE("C_SEC_CODE"),
	    c_DT_CODE("C_DT_CODE"),
	    c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	    c_DC_CODE("C_DC_CODE"),
	    c_MKT_CODE("C_MKT_CODE"),
	    c_DTA_CODE("C_DTA_CODE"),
	    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	    c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	    c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	    c_SH_ACC_CODE("C_SH_ACC_CODE"),
	    n_TD_AMOUNT("N_TD_AMOUNT"),
	    n_TD_MONEY_ZC("N_TD_MONEY_ZC"),
	    n_TD_GZ_ZC("N_TD_GZ_ZC"),
	    n_TD_YZJ_ZC("N_TD_YZJ_ZC"),
	    n_TD_GL_ZC("n_TD_GL_ZC"),
	    c_TD_ACC("C_TD_ACC"),
	    c_DIS_CODE("C_DIS_CODE"),
	    c_DIS_CODE_I("C_DIS_CODE_I"),
	    n_TD_MONEY("N_TD_MONEY"),
	    c_SEC_CODE_I("C_SEC_CODE_I"),
	    c_DT_CODE_I("C_DT_CODE_I"),
	    c_SEC_VAR_CODE_I("C_SEC_VAR_CODE_I"),
	    c_DC_CODE_I("C_DC_CODE_I"),
	    c_MKT_CODE_I("C_MKT_CODE_I"),
	    c_DTA_CODE_I("C_DTA_CODE_I"),
	    c_DV_ISSUE_MODE_I("C_DV_ISSUE_MODE_I"),
	    c_TD_CHAN_CODE_I("C_TD_CHAN_CODE_I"),
	    c_DV_INVEST_CLS_I("C_DV_INVEST_CLS_I"),
	    c_SH_ACC_CODE_I("C_SH_ACC_CODE_I"),
	    n_TD_AMOUNT_I("N_TD_AMOUNT_I"),
	    n_TD_MONEY_I("N_TD_MONEY_I"),
	    n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	    d_SETT_DUE("D_SETT_DUE"),
	    c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	    d_SETT_FACT("D_SETT_FACT"),
	    c_TD_NO("C_TD_NO"),
	    c_DV_STATE("C_DV_STATE"),
	    c_DATA_IDF("C_DATA_IDF"),
	    c_DESC("C_DESC"),
	    n_TD_DFSY("N_TD_DFSY"),
	    n_BCK_MONEY("N_BCK_MONEY"),
		/**
		 * The audit fields follow: operator and auditDate map to the check columns, and modifier
		 * and modifyDate to the update columns.
		 */
		operator("C_CHECK_BY"),
		auditDate("C_CHECK_TIME"),
		modifier("C_UPDATE_BY"),
		modifyDate("C_UPDATE_TIME"),
		endUseDate(""),
		startUseDate(""),
		auditState("N_CHECK_STATE"),
		zqzhFee(""),
	    c_DJ_TYPE("C_DJ_TYPE"),
	    n_DJ_PERPRICE("N_DJ_PERPRICE"),
	    n_DJ_TOTPRICE("N_DJ_TOTPRICE"),
	    d_DJDATE("D_DJDATE"),
	    c_DJCA_CODE("C_DJCA_CODE"),
		d_DATE("D_DATE");

	/**
	 * Column text for the constant, fixed when the constant is created.
	 */
	private String value;

	private ZqzhColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}	
}
