package com.brabelor.data.ac.bussseclt.dao;

/**
 * Maps each property name of the pojo to its column; toString gives the column name. Properties
 * mapped to "" have no column.
 */
public enum BussSecLtColumnName {
	/**
	 * Constant names must equal the BussSecLt property names exactly, since BussSecLtSqlBuilder
	 * resolves them with valueOf.
	 */
	c_DATA_IDF("C_DATA_IDF"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DT_CODE("C_DT_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_TD_TYPE("C_TD_TYPE"),
	d_DATE("D_DATE"),
	d_TRADE("D_TRADE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	c_DC_CODE("C_DC_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	/**
	 * The remaining constants map the properties BussSecLt inherits from AuditableParamPojo to the
	 * shared audit columns.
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
	endUseDate("");

	private String value;

	BussSecLtColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return this.value.toString();
	}
}
