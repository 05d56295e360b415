package com.brabelor.para.bi.coparam.dao;

/**
 * Maps OperationalParam properties to the columns of the parameter table T_P_AO_PARAMS; properties
 * read from the parameter definitions (T_S_DSP_PARA) map to "" and are not written.
 */
public enum CoParamColumnName {
	c_DSG_CODE(""),
	c_DSP_CODE("C_DSP_CODE"),
	c_DSP_NAME(""),
	c_PORT_CODE("C_PORT_CODE"),
	c_DESC("C_DESC"),
	c_DV_PLAT_VALUE(""),
	c_DSP_CLASS(""),
	c_DSP_GROUP_CODE(""),
	c_DSP_GROUP_NAME(""),
	c_DSP_VALUE_TYPE(""),
	c_DV_PARAMS_VALUE("C_DV_PARAMS_VALUE"),
	c_DV_TYPE(""),
	c_DS_TYPE(""),
	c_REF_CODE(""),
	c_REF_VALUE(""),
	c_DSP_CLS_FIRST_NAME(""),
	c_IS_MODEL(""),
	/**
	 * This is one of the few properties with a real column alongside C_DSP_CODE, C_PORT_CODE,
	 * C_DESC and C_DV_PARAMS_VALUE.
	 */
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	c_DSP_OLD_CODE(""),
	c_BEGIN_OLD(""),
	c_IS_ADD(""),
	c_PORT_OLD_CODE(""),
	c_DSG_NAME(""),
	c_PARAMS_VALUE_NAME(""),
	c_PLAT_VALUE_NAME(""),
	c_DAT_CODE(""),
	c_PARAM_TYPE(""),
	n_STATE(""),
	c_PORT_NAME(""),
	/**
	 * Here the use dates map to the real columns D_BEGIN and D_END, not "" as in the cash account
	 * and cash item enums.
	 */
	startUseDate("D_BEGIN"),
	endUseDate("D_END"),
	id("C_IDEN"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME");

	private String value;
	private CoParamColumnName(String value) {
		this.value = value;
	}
	/**
	 * This gives "" for properties without a column, so a caller must check for empty before using
	 * the value as a column.
	 */
	public String toString() {
		return this.value.toString();
	}
}
