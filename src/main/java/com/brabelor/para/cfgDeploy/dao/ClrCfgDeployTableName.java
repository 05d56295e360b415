/*
 * Single constant whose toString gives T_C_IC_DETAIL, the table name passed to the resolver.
 */
package com.brabelor.para.cfgDeploy.dao;

public enum ClrCfgDeployTableName{
	tableName("T_C_IC_DETAIL"),
	
	;
	private String value;

    private ClrCfgDeployTableName(String value) {
        this.value = value;
    }

	@Override
	public String toString() {
        return value.toString();
    }
}
