/*
 * Holds the physical names of the portfolio–security mapping table and its recycle table; toString
 * returns the stored name.
 */
package com.brabelor.para.ab.portSec.dao;

/**
 * 组合证券映射 DB表名称
 *
 */
public enum PortSecTableName {
    userInfo("T_P_AB_PORT_SEC"), // 组合证券映射设置
    recycle("R_P_AB_PORT_SEC_R"); // 组合证券映射设置  回收站



    private String value;

    PortSecTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
