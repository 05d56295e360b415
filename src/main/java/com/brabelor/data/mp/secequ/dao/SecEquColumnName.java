/*
 * Maps each pojo property name of an equity row to its column in T_D_MP_SEC_EQU, so a column can
 * be looked up by calling valueOf with the property name. The last six constants map the common
 * fields: id goes to C_IDEN, and the audit properties go to the check and update columns.
 */
package com.brabelor.data.mp.secequ.dao;

/**
 * 描述：证券权益表（T_D_MP_SEC_EQU）列名；常量名为pojo属性名，toString为表列名
 */
public enum SecEquColumnName {
	c_DATA_IDF("C_DATA_IDF"),
	c_EQU_CLS("C_EQU_CLS"),
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_CODE_TAG("C_SEC_CODE_TAG"),
	c_SEC_CODE_TMP("C_SEC_CODE_TMP"),
	c_DS_CODE("C_DS_CODE"),
	c_ZS_CODE("C_ZS_CODE"),
	n_EQU_RATIO_PT("N_EQU_RATIO_PT"),
	n_EQU_RATIO_AT("N_EQU_RATIO_AT"),
	n_PRICE_PLAC("N_PRICE_PLAC"),
	c_DC_CODE("C_DC_CODE"),
	c_DV_VAR_DUR("C_DV_VAR_DUR"),
	c_DV_CODE("C_DV_CODE"),
	d_REG("D_REG"),
	d_FINAL("D_FINAL"),
	d_EXR("D_EXR"),
	d_ANNC("D_ANNC"),
	c_DTA_CODE("C_DTA_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_JW_CODE("C_JW_CODE"),
	c_DESC("C_DESC"),
	c_SEC_ISIN_CODE("C_SEC_ISIN_CODE"),
	n_BLWS("N_BLWS"),
	c_DV_SRC("C_DV_SRC"),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;

	private SecEquColumnName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
