/*
 * Maps each field of the AccrDefe record to the database column it is stored in; toString gives
 * that column text.
 */
package com.brabelor.para.ao.accrdefe.dao;

public enum AccrDefeColumnName {
	c_PORT_CODE("C_PORT_CODE"),									
	c_DV_FEE_TYPE("C_DV_FEE_TYPE"),								
	c_FEE_CODE("C_FEE_CODE"),									
	c_DC_CODE("C_DC_CODE"),										
	n_TOT_MONEY("N_TOT_MONEY"),									
	d_BEGIN("D_BEGIN"),									
	d_END("D_END"),										
	d_FINAL("D_FINAL"),											
	c_DESC("C_DESC"),											
	c_DV_JTFS("C_DV_JTFS"),										
	c_DV_JFPL("C_DV_JFPL"),									
	c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
	id("C_IDEN"),
    operator("C_CHECK_BY"),
    auditDate("C_CHECK_TIME"),
    modifier("C_UPDATE_BY"),
    modifyDate("C_UPDATE_TIME"),
    auditState("N_CHECK_STATE"),
    /**
     * These reuse the D_BEGIN and D_END columns already named by d_BEGIN and d_END.
     */
    startUseDate("D_BEGIN"),
    endUseDate("D_END"),
    c_PARAM_TYPE("");
	private String value;
	
    private AccrDefeColumnName(String value) {
        this.value = value;

    }

    /**
     * Returns the constructor's column text, not the constant's name: id gives C_IDEN.
     */
    public String toString() {
        return value.toString();
    }
    
    

}
