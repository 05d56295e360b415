package com.brabelor.para.aa.gzhq.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum GzPriceColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_VAL_ACCT("D_VAL_ACCT"),
	c_VAL_PR_CODE("C_VAL_PR_CODE"),
	n_VA_PRICE("N_VA_PRICE"),
	n_PRICE_FACTOR("N_PRICE_FACTOR"),
	c_SUSPENSION("C_SUSPENSION"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	/**
	 * The constant keeps the property's mixed-case spelling, c_RATE_Expr, because valueOf matches
	 * case exactly. The column itself is all upper case.
	 */
	c_RATE_Expr("C_RATE_EXPR"),
	c_PR_TYPE("C_PR_TYPE"),
	c_DATA_IDF("C_DATA_IDF"),
	n_PRICE_SELL("N_PRICE_SELL"),
	n_PRICE_BUY("N_PRICE_BUY"),
	n_PRICE_CLOSE("N_PRICE_CLOSE"),
	c_MKT_CODE("C_MKT_CODE"),
	d_HQYRQ("D_HQYRQ"),
	/**
	 * Properties inherited from the auditable base pojo map to the shared audit columns, for
	 * example id to C_IDEN and auditState to N_CHECK_STATE.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private GzPriceColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
