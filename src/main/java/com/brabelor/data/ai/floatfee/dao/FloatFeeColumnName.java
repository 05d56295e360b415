/*
 * Maps floating-income pojo property names, used as the constant names, to column names returned
 * by toString. FloatFeeSqlBuilder finds constants by exact name with valueOf.
 */
package com.brabelor.data.ai.floatfee.dao;

/**
 * 浮动收益 列名Enum：常量名为pojo属性名，toString为表列名
 */
public enum FloatFeeColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	d_TRADE("D_TRADE"),
	n_ACT_MONEY("N_ACT_MONEY"),
	n_TOTAL_FEE("N_TOTAL_FEE"),
	n_MINUS_YIELD("N_MINUS_YIELD"),
	c_BUSITYPE("C_BUSITYPE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_DATA_IDF("C_DATA_IDF"),
	/**
	 * id and the audit constants that follow it map onto C_IDEN and the check and update columns.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private FloatFeeColumnName(String value) {
		this.value = value;
	}

	private String value;

	public String toString() {
		return this.value.toString();
	}
}
