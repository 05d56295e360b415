/*
 * Constant names are SecBase property spellings. SecBaseCondition matches a condition name against
 * either the constant name or the column, ignoring case for the column, and treats an empty column
 * as no column.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * Maps SecBase property names to the columns of T_P_SV_SEC_BASE; toString yields the column name.
 * The organisation and trustee names are read from other tables and map to "".
 */
public enum SecBaseColumnName {
	c_BANK_BRANCH("C_BANK_BRANCH"),
	c_BANK_HEAD("C_BANK_HEAD"),
	c_BASE_DATE_TYPE("C_BASE_DATE_TYPE"),
	c_CREDIT_RATING("C_CREDIT_RATING"),
	c_DC_CODE("C_DC_CODE"),
	c_DESC("C_DESC"),
	c_DJPX_OPEN("C_DJPX_OPEN"),
	c_DV_AI_EXPR("C_DV_AI_EXPR"),
	c_DV_AI_MOD("C_DV_AI_MOD"),
	c_DV_ASSURE("C_DV_ASSURE"),
	c_DV_ISSUE("C_DV_ISSUE"),
	c_DV_PI_MOD("C_DV_PI_MOD"),
	c_DV_QUT_MOD("C_DV_QUT_MOD"),
	c_DV_RIGHT("C_DV_RIGHT"),
	c_DV_RTA("C_DV_RTA"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_ETF_TYPE("C_ETF_TYPE"),
	c_EXPR_CODE("C_EXPR_CODE"),
	c_FINA_COMM("C_FINA_COMM"),
	c_FX_CODE("C_FX_CODE"),
	c_GUAR_TYPE("C_GUAR_TYPE"),
	c_ISSUERS_CODE("C_ISSUERS_CODE"),
	c_ISSUERS_NAME("C_ISSUERS_NAME"),
	c_JTJZ4STD_SETT("C_JTJZ4STD_SETT"),
	c_JZFS_CODE("C_JZFS_CODE"),
	c_MAIN_PROP("C_MAIN_PROP"),
	c_MKT_CODE("C_MKT_CODE"),
	c_MKT_CODE_JC("C_MKT_CODE_JC"),
	c_ORG_CODE("C_ORG_CODE"),
	c_ORG_NAME(""),
	c_PAY_DATE_TYPE("C_PAY_DATE_TYPE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_CODE_TRG("C_SEC_CODE_TRG"),
	c_SEC_ISIN_CODE("C_SEC_ISIN_CODE"),
	c_SEC_MKT_CODE("C_SEC_MKT_CODE"),
	c_SEC_NAME("C_SEC_NAME"),
	c_SEC_VAR_CLS("C_SEC_VAR_CLS"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_SETT_ORG("C_SETT_ORG"),
	c_SJSSZQ("C_SJSSZQ"),
	c_TGR_CODE("C_TGR_CODE"),
	c_TGR_NAME(""),
	/**
	 * D_AI_BEGIN and D_AI_END are columns themselves, so SecBaseCondition makes them equal matches
	 * rather than bounds on a D_AI column.
	 */
	d_AI_BEGIN("D_AI_BEGIN"),
	d_AI_END("D_AI_END"),
	/**
	 * Since D_END is a column, SecBaseCondition does not skip it as a trade-date window name.
	 */
	d_END("D_END"),
	d_OFF_LIST("D_OFF_LIST"),
	d_SQAI_BEGIN("D_SQAI_BEGIN"),
	d_TO_LIST("D_TO_LIST"),
	n_AMOUNT_HD("N_AMOUNT_HD"),
	n_BASE_DATE("N_BASE_DATE"),
	n_BLXS("N_BLXS"),
	n_FV_IR("N_FV_IR"),
	n_FV_ISSUE("N_FV_ISSUE"),
	n_JXTS("N_JXTS"),
	n_LOWER_LIMIT("N_LOWER_LIMIT"),
	n_PRICE_FCR("N_PRICE_FCR"),
	n_PRICE_ISSUE("N_PRICE_ISSUE"),
	n_RATE("N_RATE"),
	n_RATIO("N_RATIO"),
	n_TODAY_INTEREST("N_TODAY_INTEREST"),
	n_UPPER_LIMIT("N_UPPER_LIMIT"),
	n_XSFWFL("N_XSFWFL"),
	/**
	 * Like the name fields, the use dates map to no column. For them isColumn is false and
	 * columnOf falls back to the name, so startUseDate becomes STARTUSEDATE.
	 */
	startUseDate(""),
	endUseDate(""),
	/**
	 * The audit fields inherited by pojos map to the shared check and update columns.
	 */
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private SecBaseColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
