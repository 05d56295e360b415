/*
 * Maps each constant to a table name that toString returns, so a constant can be concatenated
 * straight into SQL.
 */
package com.brabelor.para.ao.invefee.dao;

public enum InveParaTableName {
	 userInfo("T_P_AB_INVE_PARA"),
	recycle("R_P_AB_INVE_PARA_R");
	
	private String value;

    private InveParaTableName(String value) {
        this.value = value;
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        return this.value.toString();
    }

}
