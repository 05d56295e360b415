/*
 * Names the single table, T_D_AI_FIFOBAL_DETAIL, that ChaDetailSqlBuilder passes to
 * DBNameResolver; toString returns that name.
 */
package com.brabelor.fina.report.fifobalchadetail.dao;

public enum ChaDetailTableName {
	tableInfo("T_D_AI_FIFOBAL_DETAIL");
	
    private String value;
    
    ChaDetailTableName(String value){
    	this.value=value;
    }
    
    public String toString(){
        return value.toString();
    }
}
