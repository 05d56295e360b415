/*
 * Maps ledger detail field names to the database column names they read from; toString returns the
 * column name, so for example d_BOOK_DATE prints as D_BOOK_DATE.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

/**
 * 差价收入台账明细的字段名
 */
public enum CostBookDetailColumnName {

	c_IDEN_RELA("C_IDEN_RELA"),
	c_TRADE_ID("C_TRADE_ID"),
	c_PORT_CODE("C_PORT_CODE"),
	d_BOOK_DATE("D_BOOK_DATE"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_FUND_WAY("C_DV_FUND_WAY"),
	n_AMOUNT("N_AMOUNT"),
	n_COST("N_COST"),
	n_MONEY_OUT("N_MONEY_OUT"),
	n_INCOME("N_INCOME"),
	n_COST_ORIG("N_COST_ORIG"),
	n_MONEY_OUT_ORIG("N_MONEY_OUT_ORIG"),
	n_INCOME_ORIG("N_INCOME_ORIG"),
	c_DATA_IDF("C_DATA_IDF"),
	/**
	 * The last six constants use field names that differ from their columns; for example, operator
	 * maps to C_CHECK_BY.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");
	
	private String value;
	
	
	private CostBookDetailColumnName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}

}
