/*
 * Maps each field of the HA VAT management report to its database column name, and toString
 * returns that name, so a constant used in string building produces the column. Most constants
 * hold their column in upper case, with the _CHECK group paired with check columns of the same
 * name. c_PORT_NAME, c_MANAGE_NAME, startUseDate and endUseDate hold an empty value, so they
 * produce empty text and name no column.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.manageHA.dao;

public enum VatTaxesMagageHAColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_PORT_NAME(""),
	c_REPORT_TYPE("C_REPORT_TYPE"),
	c_TAXES_DATE("C_TAXES_DATE"),
    c_MANAGE_CODE("C_MANAGE_CODE"),
    c_MANAGE_NAME(""),
	c_DATA_IDF("C_DATA_IDF"),
	c_RELA_CODE("C_RELA_CODE"),
	n_PORT_MONEY_ZR("N_PORT_MONEY_ZR"),
	n_PORT_MONEY_FREE_ZR("N_PORT_MONEY_FREE_ZR"),
	n_PORT_COST_ZR("N_PORT_COST_ZR"),
	n_PORT_COST_FREE_ZR("N_PORT_COST_FREE_ZR"),
	n_BASE_ZR("N_BASE_ZR"),
	n_BASE_FREE_NET_ZR("N_BASE_FREE_NET_ZR"),
	n_TAX_ZR("N_TAX_ZR"),
	n_DEU_MONEY_TAX_LAST_ZR("N_DEU_MONEY_TAX_LAST_ZR"),
	n_DEU_MONEY_LAST_ZR("N_DEU_MONEY_LAST_ZR"),
	n_DEU_MONEY_ZR("N_DEU_MONEY_ZR"),
	n_SALE_MONEY_FREE_ZR("N_SALE_MONEY_FREE_ZR"),
	n_SALE_MONEY_ZR("N_SALE_MONEY_ZR"),
	n_TAX_PAY_ZR("N_TAX_PAY_ZR"),
	n_DEDU_MONEY_TAX_NEXT_ZR("N_DEDU_MONEY_TAX_NEXT_ZR"),
	n_DEDU_MONEY_NEXT_ZR("N_DEDU_MONEY_NEXT_ZR"),
	n_INTEREST_DK("N_INTEREST_DK"),
	n_INTEREST_FREE_NET_DK("N_INTEREST_FREE_NET_DK"),
	n_TAX_DK("N_TAX_DK"),
	n_DEDU_MONEY_DK("N_DEDU_MONEY_DK"),
	n_BASE_FREE_ZR("N_BASE_FREE_ZR"),
	n_TAX_FREE_ZR("N_TAX_FREE_ZR"),
	n_INTEREST_FREE_DK("N_INTEREST_FREE_DK"),
	n_TAX_FREE_DK("N_TAX_FREE_DK"),
	n_BASE_FREE_TOTAL("N_BASE_FREE_TOTAL"),
	n_TAX_FREE_TOTAL("N_TAX_FREE_TOTAL"),
	n_FJ_JY("N_FJ_JY"),
	n_FJ_DFJY("N_FJ_DFJY"),
	n_FJ_CJF("N_FJ_CJF"),
	n_TAX_FJ("N_TAX_FJ"),
	n_FJ_TOTAL("N_FJ_TOTAL"),
	n_TAX_TOTAL("N_TAX_TOTAL"),
	/**
	 * Each _CHECK constant names a column with the same stem as an amount column above, plus a
	 * _CHECK suffix.
	 */
	n_PORT_MONEY_ZR_CHECK("N_PORT_MONEY_ZR_CHECK"),
	n_PORT_MONEY_FREE_ZR_CHECK("N_PORT_MONEY_FREE_ZR_CHECK"),
	n_SALE_MONEY_DIFF_ZR_CHECK("N_SALE_MONEY_DIFF_ZR_CHECK"),
	n_SALE_MONEY_TAXDIFF_ZR_CHECK("N_SALE_MONEY_TAXDIFF_ZR_CHECK"),
	n_BASE_ZR_CHECK("N_BASE_ZR_CHECK"),
	n_TAX_ZR_CHECK("N_TAX_ZR_CHECK"),
	n_SALE_MONEY_ZR_CHECK("N_SALE_MONEY_ZR_CHECK"),
	n_OUTPUT_MONEY_ZR_CHECK("N_OUTPUT_MONEY_ZR_CHECK"),
	n_TAX_FREE_DK_CHECK("N_TAX_FREE_DK_CHECK"),
	n_SALE_MONEY_DK_CHECK("N_SALE_MONEY_DK_CHECK"),
	n_OUTPUT_MONEY_DK_CHECK("N_OUTPUT_MONEY_DK_CHECK"),
	n_TAX_DK_CHECK("N_TAX_DK_CHECK"),
	n_BASE_FREE_ZR_CHECK("N_BASE_FREE_ZR_CHECK"),
	n_INTEREST_FREE_DK_CHECK("N_INTEREST_FREE_DK_CHECK"),
	n_FJ_JY_CHECK("N_FJ_JY_CHECK"),
	n_FJ_DFJY_CHECK("N_FJ_DFJY_CHECK"),
	n_FJ_CJF_CHECK("N_FJ_CJF_CHECK"),
	n_FJ_TOTAL_CHECK("N_FJ_TOTAL_CHECK"),
	n_TAX_CHECK("N_TAX_CHECK"),
	n_TAX_TOTAL_CHECK("N_TAX_TOTAL_CHECK"),
	n_DEDU_MONEY_NEXT_TOTAL("N_DEDU_MONEY_NEXT_TOTAL"),
	/**
	 * These two dates have no column, so SQL built from them would get empty text where a column
	 * name would go.
	 */
	endUseDate(""),
	startUseDate(""),
	/**
	 * From here the constant names differ from their columns: operator and auditDate map to the
	 * check-by and check-time columns, modifier and modifyDate to the update columns, auditState
	 * to N_CHECK_STATE and id to C_IDEN.
	 */
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	id("C_IDEN");
	
	private String value;

	private VatTaxesMagageHAColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
	
}
