/*
 * Maps adjustment-log property names to column names; toString returns the column, so modifier
 * yields C_UPDATE_BY and id yields C_IDEN.
 */
package com.brabelor.data.ac.imitateadjust.dao;

/**
 * 调整日志列名枚举
 *
 */
public enum AdjustColumnName {
    /**
     * 组合代码
     */
    c_PORT_CODE("C_PORT_CODE"),
    /**
     * 实际方案名称
     */
    c_PLAN_NAME("C_PLAN_NAME"),
    /**
     * 实际方案代码
     */
    c_PLAN_CODE("C_PLAN_CODE"),
    /**
     * 实际方案关系ID
     */
    c_PLAN_ID("C_PLAN_ID"),
    /**
     * 模拟方案名称
     */
    c_SIMULATE_NAME("C_SIMULATE_NAME"),
    /**
     * 模拟方案代码
     */
    c_SIMULATE_CODE("C_SIMULATE_CODE"),
    /**
     * 模拟方案关系ID
     */
    c_SIMULATE_ID("C_SIMULATE_ID"),
    /**
     * 修改人
     */
    modifier("C_UPDATE_BY"),
    /**
     * 修改时间
     */
    modifyDate("C_UPDATE_TIME"),
    /**
     * 调整日志唯一标识
     */
    id("C_IDEN");

    private String value;
    AdjustColumnName(String value) {
        this.value = value;
    }

    /**
     * Returning the column rather than the constant name lets a constant stand wherever it is
     * turned into a column string.
     */
    @Override
    public String toString() {
        return this.value.toString();
    }
}
