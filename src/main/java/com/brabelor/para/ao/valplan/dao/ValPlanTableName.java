/*
 * Names the two valuation plan tables, the user-configured one and its recycle bin, with toString
 * giving each table name.
 */
package com.brabelor.para.ao.valplan.dao;

public enum ValPlanTableName {
    userInfo("T_P_AO_VAL_PLAN"),            // 用户配置的估值计划
    recycle ("R_P_AO_VAL_PLAN_R");          // 估值计划回收站
    
    private String value;

    ValPlanTableName(String value) {
        this.value = value;
    }
    @Override
    public String toString() {
        return this.value.toString();
    }
}
