/*
 * Maps pojo property names, used as the constant names, to database column names; toString gives
 * the column name.
 */
package com.brabelor.etf.para.etfstdrela.dao;

/**
 * ETF补票指定交易股东账户字段名枚举类；常量名即pojo的属性名
 */
public enum EtfStdRelaColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	c_TD_NO("C_TD_NO"),
	c_TD_NAME("C_TD_NAME"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	/**
	 * The last six constants map generic property names onto key and audit columns, e.g.
	 * auditState to N_CHECK_STATE.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private EtfStdRelaColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
