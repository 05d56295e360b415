/*
 * Maps the two table keys, the live configuration table and the recycle table, to physical names
 * returned by toString.
 */
package com.brabelor.para.ao.actkmconfig.dao;

/**
 * 科目配置的表名称
 * @ClassName: ActKmConfigTableName
 */
public enum ActKmConfigTableName {
	
	actKmConfig("T_P_AO_ACT_KM_CONFIG"),
	Recycle("R_P_AO_ACT_KM_CONFIG");
	
	private String value;
    private ActKmConfigTableName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return this.value;
    }
}
