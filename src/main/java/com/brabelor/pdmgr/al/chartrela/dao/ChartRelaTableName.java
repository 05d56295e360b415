/*
 * Maps each constant to a table name, which toString returns so that string conversion yields the
 * name.
 */
package com.brabelor.pdmgr.al.chartrela.dao;

public enum ChartRelaTableName {
	userInfo("T_L_AL_CHART_RELA"),
	recycle("R_L_AL_CHART_RELA_R");
	
	private String value;  
	  
    private ChartRelaTableName(String value) {  
        this.value = value;  
    }  
  
    @Override  
    public String toString() {  
        return value.toString();  
    }  
}
