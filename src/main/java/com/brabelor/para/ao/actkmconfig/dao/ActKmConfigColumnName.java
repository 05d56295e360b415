/*
 * Maps each enum constant to a database column name, and string conversion of a constant yields
 * that stored name rather than the constant's own identifier.
 */
package com.brabelor.para.ao.actkmconfig.dao;

public enum ActKmConfigColumnName {
	
	c_PORT_CODE("C_PORT_CODE"),
	
	c_MKT_CODE("C_MKT_CODE"),
	
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	
	c_SEC_CODE("C_SEC_CODE"),
	
	c_DAI_CODE("C_DAI_CODE"),
	
	c_DT_CODE("C_DT_CODE"),
	
	c_KM_CODE("C_KM_CODE"),
	
	c_KM_NAME("c_KM_NAME"),
	
	c_KM_CODE_T("C_KM_CODE_T"),
	
	c_ZJL_DIREC("C_ZJL_DIREC"),
	
	/**
	 * c_PARAM_TYPE, startUseDate and endUseDate carry an empty name, so toString gives an empty
	 * string for each of them.
	 */
	c_PARAM_TYPE(""),
	
	d_BEGIN("D_BEGIN"),
	
	d_END("D_END"),
	
	startUseDate(""),
	
	endUseDate(""),
	
	id("C_IDEN"),
	
	c_DESC("C_DESC"),
	
	operator("C_CHECK_BY"),
	
	auditDate("C_CHECK_TIME"),
	
	modifier("C_UPDATE_BY"),
	
	modifyDate("C_UPDATE_TIME"),
	
	auditState("N_CHECK_STATE"),
	
	c_DTA_CODE("C_DTA_CODE"),
	
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	
	c_DV_INVEST_CLS("C_DV_INVEST_CLS");
	
    /**
     * 定义每个字段在数据库中对应的名称
     */
    private String value;

    /**
     * 默认的构造方法
     * 
     * @param value
     */
    ActKmConfigColumnName(String value) {
        this.value = value;
    }

    /** 
     * 重载toString()方法，返回数据库中实际存储的字段名称
     * @return String
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString() {
        // Code that needs the constant identifier itself must call name(), since this override
        // hides it.
        return this.value;
    }
	
}
