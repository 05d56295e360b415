/*
 * Maps each fixed-rate pojo property name, used as the constant name, to its column name, which
 * toString returns. The SQL builder resolves these constants by exact name through valueOf.
 */
package com.brabelor.data.ai.fifactrate.dao;

/**
 * 债券利率 列名Enum：常量名为pojo属性名，toString为表列名
 */
public enum FiFactRateColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	d_TRADE("D_TRADE"),
	d_CHANGE("D_CHANGE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_DV_EXPR_TYPE("C_DV_EXPR_TYPE"),
	c_DV_AI_EXPR("C_DV_AI_EXPR"),
	n_FACT_RATE("N_FACT_RATE"),
	n_OD_BAL("N_OD_BAL"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DESC("C_DESC"),
	c_DATA_IDF("C_DATA_IDF"),
	/**
	 * id and the last five constants map the record key and the audit fields onto columns whose
	 * names differ from the property names.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private FiFactRateColumnName(String value) {
		this.value = value;
	}

	private String value;

	public String toString() {
		return this.value.toString();
	}
}
