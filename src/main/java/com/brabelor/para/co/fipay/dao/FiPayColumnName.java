/*
 * Pairs each constant with a database column name, which toString returns. Constants holding an
 * empty string, such as c_SGQJSY, endUseDate and startUseDate, carry no column name.
 */
package com.brabelor.para.co.fipay.dao;

/**
 * 清算权证付息
 */
public enum FiPayColumnName{
	c_SEC_CODE("C_SEC_CODE"),
	d_ADJ("D_ADJ"),
	n_COUP_RATE("N_COUP_RATE"),
	n_REM_COR("N_REM_COR"),
	n_REPAY_AMOUNT("N_REPAY_AMOUNT"),
	d_BEGIN("D_BEGIN"),
	d_END("D_END"),
	c_DESC("C_DESC"),
	c_DV_BOOL_TYPE("C_DV_BOOL_TYPE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_PORT_CODE("C_PORT_CODE"),
	c_DATA_IDF("C_DATA_IDF"),
	/**
	 * An empty value means this constant has no column name.
	 */
	c_SGQJSY(""),
	n_QNHB("N_QNHB"),
	d_QNHB("D_QNHB"),
	endUseDate(""),
    startUseDate(""),
	id("C_IDEN"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE");

	private String value;
	
	FiPayColumnName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
