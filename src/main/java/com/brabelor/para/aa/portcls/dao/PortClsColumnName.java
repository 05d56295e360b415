package com.brabelor.para.aa.portcls.dao;

/**
 * Maps pojo property names to column names; getColumnNameByProperty resolves a property through
 * valueOf, so each constant name matches the property spelling exactly.
 */
public enum PortClsColumnName {
	c_ALGO_CODE("C_ALGO_CODE"),
	c_ALGO_CODE_I("C_ALGO_CODE_I"),
	c_DC_CODE("C_DC_CODE"),
	c_DESC("C_DESC"),
	c_DV_INC_DIS("C_DV_INC_DIS"),
	c_DV_NETTING("C_DV_NETTING"),
	c_DV_PORT_CLS("C_DV_PORT_CLS"),
	c_DV_PORT_CLS_LEVEL("C_DV_PORT_CLS_LEVEL"),
	c_DV_PORT_CLS_TYPE("C_DV_PORT_CLS_TYPE"),
	c_FORMULA_CODE("C_FORMULA_CODE"),
	c_INCOME_TYPE("C_INCOME_TYPE"),
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	/**
	 * The constant name must equal the property spelling exactly, since getColumnNameByProperty
	 * resolves it by valueOf.
	 */
	c_PORT_CLS_CODE_P("C_PORT_CLS_CODE_P"),
	c_PORT_CLS_NAME("C_PORT_CLS_NAME"),
	c_PORT_CODE("C_PORT_CODE"),
	/**
	 * d_TO_LIST and d_OFF_LIST bound the validity period that PortClsDao.checkDate compares.
	 */
	d_LIQUID_DATE("D_LIQUID_DATE"),
	d_OFF_LIST("D_OFF_LIST"),
	d_TO_LIST("D_TO_LIST"),
	n_YEAR_INCOME("N_YEAR_INCOME"),
	/**
	 * Properties from the base pojo map to the shared audit columns.
	 */
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private PortClsColumnName(String value) {
		this.value = value;
	}

	public String toString() {
		return this.value.toString();
	}
}
