/*
 * Maps AssEqu property names to column names; AssEquSqlBuilder finds a constant with
 * valueOf(propertyName), and toString returns the stored column string.
 */
package com.brabelor.para.ab.assequ.dao;

public enum AssEquColumnName {
	

	c_PORT_CODE("C_PORT_CODE"),
    c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	n_BEN_SHARE("N_BEN_SHARE"),
	c_DS_CODE("C_DS_CODE"),
    d_EXR("D_EXR"),
    d_BASE_DATE("D_BASE_DATE"),
	n_EQU_MONEY("N_EQU_MONEY"),
    n_UNIT_MONEY_PT("N_UNIT_MONEY_PT"),
    n_UNIT_MONEY_AT("N_UNIT_MONEY_AT"),
	c_DATA_IDF("C_DATA_IDF"),
    c_SEC_CODE("C_SEC_CODE"),
	c_DESC("C_DESC"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),


	
	 id ("C_IDEN"),
	
	 /**
	  * These two hold an empty column name, so their toString is an empty string.
	  */
	 endUseDate(""),
	 startUseDate(""),
	
	 operator("C_CHECK_BY"),
	
	 auditDate("C_CHECK_TIME"),
	
	 modifier("C_UPDATE_BY"),
	
	 modifyDate("C_UPDATE_TIME"),
	
	 auditState("N_CHECK_STATE");

	
	private String value;

	// 构造函数，枚举类型只能为私有
	private AssEquColumnName(String value) {
		this.value = value;

	}

	public String toString() {
		return this.value.toString();
	}

}
