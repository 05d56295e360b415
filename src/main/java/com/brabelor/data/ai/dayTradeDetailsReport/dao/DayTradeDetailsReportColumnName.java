/*
 * Maps report property names to result column names: a property resolves by constant name, and its
 * column comes from toString.
 */
package com.brabelor.data.ai.dayTradeDetailsReport.dao;

/**
 * 日成交明细报表列名：常量名为pojo属性名，toString为查询结果的列名
 */
public enum DayTradeDetailsReportColumnName {
	d_TRADE("D_TRADE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_NAME("C_SEC_NAME"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_MONEY("N_TD_MONEY"),
	n_YJ("N_YJ"),
	n_YHS("N_YHS"),
	n_JSOF("N_JSOF"),
	n_GHF("N_GHF"),
	n_ZGF("N_ZGF"),
	n_FXJ("N_FXJ"),
	n_QTF("N_QTF"),
	n_INTEREST("N_INTEREST"),
	n_INCOME("N_INCOME"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	c_TD_TYPE("C_TD_TYPE"),
	c_DT_TYPE("C_DT_TYPE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_IDEN_SUB("C_IDEN_SUB"),
	/**
	 * The only constant whose name differs from its column: the property id reads the column
	 * C_IDEN.
	 */
	id("C_IDEN");

	private String value;

	private DayTradeDetailsReportColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
