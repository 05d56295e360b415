/*
 * Pairs each table constant with its physical table name; toString returns that name rather than
 * the constant name.
 */
package com.brabelor.para.ao.execplan.dao;

public enum ExecPlanTableName {
    userInfo("T_E_EXEC_PLAN"),//主表
    recycle("R_E_EXEC_PLAN_R");//回收站数据表

    private String value;

    private ExecPlanTableName(String value) {
        this.value = value;
    }

    public String toString() {
        return this.value.toString();
    }
}
