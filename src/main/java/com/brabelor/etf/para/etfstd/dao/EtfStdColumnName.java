/*
 * Maps each EtfStd property name to its column in the replenishment parameter table, with toString
 * giving the column name used in SQL.
 */
package com.brabelor.etf.para.etfstd.dao;

/**
 * ETF补票参数字段名枚举类；常量名即pojo的属性名
 */
public enum EtfStdColumnName {
	c_PORT_CODE("C_PORT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_MKT_NAME("C_MKT_NAME"),
	c_DT_CODE("C_DT_CODE"),
	c_HDAY_CODE("C_HDAY_CODE"),
	n_SUPPLY("N_SUPPLY"),
	n_BEGIN("N_BEGIN"),
	n_SUSPENSION("N_SUSPENSION"),
	c_DESC("C_DESC"),
	c_DV_SUPPLY_MODE("C_DV_SUPPLY_MODE"),
	c_DV_TRU("C_DV_TRU"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),
	c_DV_SUPPLY_TYPE("C_DV_SUPPLY_TYPE"),
	c_RATE_SUPPLY("C_RATE_SUPPLY"),
	/**
	 * Audit and lifecycle properties map to the standard columns shared with the ETF parameter
	 * table.
	 */
	id("C_IDEN"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private EtfStdColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
