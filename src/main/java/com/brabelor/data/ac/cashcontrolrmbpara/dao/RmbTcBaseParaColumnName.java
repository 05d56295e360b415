/*
 * Maps DAO property names to the column names of the area settings table; toString yields the
 * column name, which RmbTcBaseParaDao uses to read result set columns.
 */
package com.brabelor.data.ac.cashcontrolrmbpara.dao;

/**
 * 
 * @描述：人民币头寸管控表基础参数名常量类
 *
 */
public enum RmbTcBaseParaColumnName {
    c_PORT_CODE ("C_PORT_CODE"),
    c_AREA_TYPE ("C_AREA_TYPE"),
    c_AREA_CODE("C_AREA_CODE"),
    id ("C_IDEN"),
    auditState ("N_CHECK_STATE"),
    modifier ("C_UPDATE_BY"),
    modifyDate ("C_UPDATE_TIME"),
    operator ("C_CHECK_BY"),
    auditDate ("C_CHECK_TIME");

    private String value;
    private RmbTcBaseParaColumnName(String value) {
        this.value = value;
    }

    public String toString() {
        return value.toString();
    }
}
