/*
 * Maps each constant to a physical table name, which toString returns so the constant can be
 * placed straight into SQL text.
 */
package com.brabelor.para.ao.equityRatioSet.dao;

/**
 * <p> Description: 权益比例设置 </p>
 * @preserve all
 */
public enum EquityRatioSetTableName {
    userInfo("T_P_AO_EQUITY_RATIO_SET"),//权益比例设置表
    recycle("R_P_AO_EQUITY_RATIO_SET_R");//权益比例设置回收站表

    private String value;

    EquityRatioSetTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString(){
        return this.value.toString();
    }
}
