/*
 * Holds one constant, userInfo, whose toString gives the table name T_R_FR_VAT_DK used by
 * VatDKSqlBuilder.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.dao;

public enum VatDKTableName {
    userInfo("T_R_FR_VAT_DK");

    private String value;

    private VatDKTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {

        return value.toString();
    }

}
