/*
 * Maps the voucher relation table's columns to the names used in SQL. toString returns that name,
 * so constants can be joined straight into query text.
 */
package com.brabelor.para.ao.vchrela.dao;

public enum VchRelaColumnName {

    id("C_IDEN"),
    c_IDEN_RELA("C_IDEN_RELA"),
    c_VCH_CODE("C_VCH_CODE"),
    c_RELA_FUN_CODE("c_RELA_FUN_CODE"),
    c_RELA_VCHTEMP_CODE("C_RELA_VCHTEMP_CODE");

    private String value;

    private VchRelaColumnName(String value) {
        this.value = value;

    }

    @Override
    public String toString() {
        return this.value.toString();
    }

}
