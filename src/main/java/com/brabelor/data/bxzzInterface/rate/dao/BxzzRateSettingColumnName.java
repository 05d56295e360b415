/*
 * Maps each rate-setting pojo property to its T_D_BXZZ_RATE_SETTING column through toString. The
 * audit properties have names unlike their columns: id reads C_IDEN, operator C_CHECK_BY,
 * auditDate C_CHECK_TIME, modifier C_UPDATE_BY, modifyDate C_UPDATE_TIME and auditState
 * N_CHECK_STATE.
 */
package com.brabelor.data.bxzzInterface.rate.dao;

/**
 * 报销作账汇率设置（T_D_BXZZ_RATE_SETTING）列名：常量名为pojo属性名，toString为表列名
 */
public enum BxzzRateSettingColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_INTERFACE_CODE("C_INTERFACE_CODE"),
	d_RATE_BEGIN("D_RATE_BEGIN"),
	d_RATE_END("D_RATE_END"),
	d_RATE("D_RATE"),
	c_RATE_TYPE("C_RATE_TYPE"),
	c_YEAR_MONTH("C_YEAR_MONTH"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private BxzzRateSettingColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
