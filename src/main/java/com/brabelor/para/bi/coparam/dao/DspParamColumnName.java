/*
 * Pairs each property name (the constant) with its column (the value), and toString returns the
 * column, so a builder resolves a property with valueOf(name).toString(). The lookup is
 * case-sensitive: valueOf("c_DSP_CODE") finds a constant, while valueOf("C_DSP_CODE") throws
 * IllegalArgumentException.
 */
package com.brabelor.para.bi.coparam.dao;

/**
 * Maps OperationalParam properties to the columns of the parameter queries (definitions of
 * T_S_DSP_PARA joined with the values of T_P_AO_PARAMS); the type column is spelt C_DS_TPYE.
 */
public enum DspParamColumnName {
	c_DSG_CODE("C_DSG_CODE"),
	c_DSP_CODE("C_DSP_CODE"),
	c_DSP_NAME("C_DSP_NAME"),
	c_PORT_CODE("C_PORT_CODE"),
	c_DESC("C_DESC"),
	c_DV_PLAT_VALUE("C_DV_PLAT_VALUE"),
	c_DSP_CLASS("C_DSP_CLASS"),
	c_DSP_GROUP_CODE("C_DSP_GROUP_CODE"),
	c_DSP_GROUP_NAME("C_DSP_GROUP_NAME"),
	c_DSP_VALUE_TYPE("C_DSP_VALUE_TYPE"),
	c_DV_PARAMS_VALUE("C_DV_PARAMS_VALUE"),
	c_DV_TYPE("C_DV_TYPE"),
	c_DS_TYPE("C_DS_TPYE"),
	c_REF_CODE("C_REF_CODE"),
	c_REF_VALUE("C_REF_VALUE"),
	c_DSP_CLS_FIRST_NAME("C_DSP_CLS_FIRST_NAME"),
	c_IS_MODEL("C_IS_MODEL"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DSP_OLD_CODE("C_DSP_OLD_CODE"),
	c_BEGIN_OLD("C_BEGIN_OLD"),
	c_IS_ADD("C_IS_ADD"),
	c_PORT_OLD_CODE("C_PORT_OLD_CODE"),
	c_DSG_NAME("C_DSG_NAME"),
	c_PARAMS_VALUE_NAME("C_PARAMS_VALUE_NAME"),
	c_PLAT_VALUE_NAME("C_PLAT_VALUE_NAME"),
	c_DAT_CODE("C_DAT_CODE"),
	/**
	 * The empty mapping makes DspParamSqlBuilder.columnOf skip this constant and use the
	 * upper-cased name C_PARAM_TYPE instead, while getColumnNameByProperty passes the constant
	 * itself to the resolver.
	 */
	c_PARAM_TYPE(""),
	n_STATE("N_STATE"),
	c_PORT_NAME("C_PORT_NAME"),
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private DspParamColumnName(String value) {
		this.value = value;
	}
	public String toString() {
		return this.value.toString();
	}
}
