/*
 * Maps the two plan entity constants to physical table names, userInfo to the main plan table and
 * recycle to the recycle table; toString yields that name.
 */
package com.brabelor.para.portPlan.dao;

/**
 * 方案设置需要使用到的表的枚举(实体名称)
 */
public enum PortPlanTableName {

    userInfo("T_E_BUSINESS_PLAN"),
    recycle("R_E_BUSINESS_PLAN_R");

    /**
     * 表名的值
     */
    private String value;

    /**
     * 构造函数
     * @param _value
     */
    PortPlanTableName(String _value) {
        this.value = _value;
    }

    /**
     * 重写toString()方法
     * @return
     */
    public String toString() {
        return value.toString();
    }
}
