/*
 * Maps table keys to physical table names; toString returns the stored name, not the constant
 * name.
 */
package com.brabelor.para.bi.org.dao;

public enum OrgTableName {
    userInfo("T_P_BI_ORG"), //机构信息表
    recycle("R_P_BI_ORG_R"); // 机构回收站
    private String value;

    OrgTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}
