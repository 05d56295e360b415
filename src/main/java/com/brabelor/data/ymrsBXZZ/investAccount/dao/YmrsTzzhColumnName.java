/*
 * Maps each pojo property name, which is the constant name, to its column in the
 * portfolio/investment-account link table. The builder turns a property name into a constant with
 * valueOf and hands that constant to the name resolver.
 */
package com.brabelor.data.ymrsBXZZ.investAccount.dao;

/**
 * 保险组合关联投资账户（T_D_YMRS_TZZH）列名：常量名为pojo属性名，toString为表列名
 */
public enum YmrsTzzhColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_INVEST_ACC_CODE("C_INVEST_ACC_CODE"),
	c_INVEST_ACC_NAME("C_INVEST_ACC_NAME"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private YmrsTzzhColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
