/*
 * Maps query property names, which are the constant names, to the column names that toString
 * returns.
 */
package com.brabelor.para.cfgDeploy.dao;

public enum ClrCfgDeployColumnName{
	c_IC_Code("C_IC_CODE"),
	c_IC_Name("C_IC_NAME"),
	c_Group_Code("C_GROUP_CODE"),
	c_isPub("C_ISPUB")
    ;

    private String value;

	ClrCfgDeployColumnName(String value){
		this.value = value;
	}

    @Override
	public String toString(){
        return value.toString();
    }

}
