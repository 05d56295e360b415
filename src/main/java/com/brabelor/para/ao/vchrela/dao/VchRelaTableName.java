/*
 * Names the voucher relation table and its recycle counterpart; toString yields the table name for
 * SQL text.
 */
package com.brabelor.para.ao.vchrela.dao;

public enum VchRelaTableName {
    // 表名变量
    relaTable("T_P_AO_VCH_RELA"),
    
    recycle("R_P_AO_VCH_RELA_R");

    private String value;

    private VchRelaTableName(String value) {
        this.value = value;

    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
