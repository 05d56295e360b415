package com.brabelor.para.co.fundtransset.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum FundTransSetColumnName {
	/**
	 * setWhereSql does not use this enum; it takes the upper-cased condition name as the column.
	 */
	c_BUSI_TYPE("C_BUSI_TYPE"),
	c_CA_CODE_BAIL("C_CA_CODE_BAIL"),
	c_CA_CODE_SETT("C_CA_CODE_SETT"),
	c_CA_CODE_SJS("C_CA_CODE_SJS"),
	c_DS_CODE("C_DS_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_SETT_MODE("C_DV_SETT_MODE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_EQUITY_CODE("C_EQUITY_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_SETT_WAY("C_SETT_WAY"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	n_DELAY("N_DELAY"),
	n_SETT("N_SETT"),
	n_WAY("N_WAY"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private FundTransSetColumnName(String value) {
		this.value = value;
	}

	/**
	 * The column name returned here is what DBNameResolver receives.
	 */
	public String toString() {
		return this.value.toString();
	}
}
