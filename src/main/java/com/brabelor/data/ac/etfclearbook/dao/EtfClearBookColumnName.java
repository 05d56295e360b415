/*
 * Maps each property name of the ETF clearing book to its column name. getColumnNameByProperty
 * calls valueOf with the property name, so lookup is exact and case-sensitive: "c_PORT_CODE" finds
 * a constant, while "C_PORT_CODE" throws IllegalArgumentException. The trade constants follow the
 * same names and order as the fields of EtfMainTrade. A closing block maps id, creator and the
 * other audit names to their audit columns.
 */
package com.brabelor.data.ac.etfclearbook.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum EtfClearBookColumnName {
	c_SETT_ORG("C_SETT_ORG"),
	c_HGLL("C_HGLL"),
	c_IDEN_RELA("C_IDEN_RELA"),
	n_FEE_MONEY("N_FEE_MONEY"),
	/**
	 * The constant keeps the lower-case leading i of the property name, and valueOf only finds it
	 * under exactly that spelling.
	 */
	iD_D_AC_TD_IVT_SUB("ID_D_AC_TD_IVT_SUB"),
	c_TD_TYPE("C_TD_TYPE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_CODE_TAG("C_SEC_CODE_TAG"),
	c_DT_CODE("C_DT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DC_CODE("C_DC_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_SETT_MODE("C_SETT_MODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	d_TRADE("D_TRADE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_PRICE("N_TD_PRICE"),
	n_INCOME("N_INCOME"),
	n_TD_MONEY("N_TD_MONEY"),
	n_TD_MONEY_PORT("N_TD_MONEY_PORT"),
	d_SETT_FIRST("D_SETT_FIRST"),
	c_CA_CODE_SETT_FIRST("C_CA_CODE_SETT_FIRST"),
	n_SETT_MONEY_FIRST("N_SETT_MONEY_FIRST"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	n_RATE("N_RATE"),
	d_SETT_DUE("D_SETT_DUE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	c_TD_NO("C_TD_NO"),
	c_EXPR_CODE("C_EXPR_CODE"),
	c_CA_CODE_BAIL("C_CA_CODE_BAIL"),
	c_CA_CODE_OT("C_CA_CODE_OT"),
	c_RELA_CODE("C_RELA_CODE"),
	c_SETT_STATE("C_SETT_STATE"),
	c_DATA_IDF("C_DATA_IDF"),
	c_CFG_CODE("C_CFG_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	d_DATE("D_DATE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_DESC("C_DESC"),
	c_DV_STATE("C_DV_STATE"),
	c_DV_PLAT("C_DV_PLAT"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_IDEN_SUB("C_IDEN_SUB"),
	n_INTEREST("N_INTEREST"),
	c_P_CODE_SUB("C_P_CODE_SUB"),
	c_P_CODE("C_P_CODE"),
	n_SETT_MONEY_FACT("N_SETT_MONEY_FACT"),
	c_BUSI_TYPE("C_BUSI_TYPE"),
	c_AUX_SIGN("C_AUX_SIGN"),
	d_TD_BACK("D_TD_BACK"),
	/**
	 * Maps to its own column D_INS_BEGIN. Used as a query parameter name, though, it ends in
	 * _BEGIN and is longer than 8, so the builders and the DAO read it as a lower bound on a
	 * column named D_INS.
	 */
	d_INS_BEGIN("D_INS_BEGIN"),
	c_PORT_CODE_SUB("C_PORT_CODE_SUB"),
	c_BZ("C_BZ"),
	c_DSFZH("C_DSFZH"),
	c_FX_CODE("C_FX_CODE"),
	d_EXCHANGE_RATE("D_EXCHANGE_RATE"),
	c_FX_ORG("C_FX_ORG"),
	c_BDQPX("C_BDQPX"),
	c_REVOKE_BY("C_REVOKE_BY"),
	c_REVOKE_TIME("C_REVOKE_TIME"),
	c_REVOKE_DESC("C_REVOKE_DESC"),
	c_CREATE_FEE("C_CREATE_FEE"),
	c_VIR_SEC_CODE("C_VIR_SEC_CODE"),
	c_DEVALUE_STAGE("C_DEVALUE_STAGE"),
	c_ORG_CODE("C_ORG_CODE"),
	n_PAWN_MONEY("N_PAWN_MONEY"),
	d_WBCJRQ("D_WBCJRQ"),
	/**
	 * From here on, a constant name no longer equals its column in upper case: id maps to C_IDEN,
	 * creator to C_CREATE_BY, and so on.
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
	/**
	 * Like startUseDate, this resolves to "" through toString.
	 */
	endUseDate("");

	private String value;

	EtfClearBookColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
