/*
 * Maps each report config property name to its column name, and toString returns that column, so
 * the SQL builder can turn a property name into its column.
 */
package com.brabelor.reportdesign.reportconfig.dao;

public enum ReportConfigColumnName {
	
	id("C_IDEN"),
	c_PORT_CODE("C_PORT_CODE"),
	c_CURY_UNIT("C_CURY_UNIT"),
	c_DC_CODE("C_DC_CODE"),
	c_DV_PLAT("C_DV_PLAT"),
	c_DV_RATE_DATE("C_DV_RATE_DATE"),
	auditState("N_CHECK_STATE"), 
    //修改人  
    modifier("C_UPDATE_BY"),
    //审核人  
    operator("C_CHECK_BY"), 
    //修改时间  
    modifyDate("C_UPDATE_TIME"), 
    //审核时间  
    auditDate("C_CHECK_TIME");
	
	private String value;
	
	private ReportConfigColumnName(String value){
		this.value=value;
	}
	
	/**
	 * Returns the column name rather than the constant name, e.g. c_DV_PLAT renders as C_DV_PLAT.
	 */
	public String toString(){
		return value.toString();
	}

}
