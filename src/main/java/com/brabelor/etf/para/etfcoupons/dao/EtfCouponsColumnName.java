/*
 * Translates property names, which the SQL builder resolves via valueOf, into column names.
 * toString yields the column.
 */
package com.brabelor.etf.para.etfcoupons.dao;

/**
 * 表字段结构
 */
public enum EtfCouponsColumnName {
	id("C_IDEN"),
	c_IDEN_RELA("C_IDEN_RELA"),
	c_PORT_CODE("C_PORT_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_SEC_CODE("C_SEC_CODE"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	auditState("N_CHECK_STATE"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	d_BEGIN("D_BEGIN"),
	/**
	 * Both d_BEGIN and startUseDate resolve to D_BEGIN, so either property name reaches the same
	 * column. endUseDate maps to an empty name.
	 */
	startUseDate("D_BEGIN"),
	
	endUseDate("");
	
	
	
	private String value;
	
	
	private EtfCouponsColumnName(String value){
		this.value = value;
	}
	@Override
	public String toString(){
		return value.toString();
	}
}
