/*
 * Maps each deduction-plan property name, used as the constant name, to its database column.
 * toString returns that column, and DeductionSqlBuilder finds constants with valueOf(property
 * name), so the names must match exactly.
 */
package com.brabelor.fina.vat.deduction.dao;

/**
 * 增值税抵扣方案字段枚举类.
 */
public enum DeductionColumnName {
	c_DDT_CODE("C_DDT_CODE"),
	c_DDT_NAME("C_DDT_NAME"),
	d_DDT_BEGIN("D_DDT_BEGIN"),
	d_DDT_END("D_DDT_END"),
	c_PORT_CODES(""),
	c_DESC("C_DESC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	startUseDate(""),
	endUseDate("");

	private String value;

	private DeductionColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
