/*
 * Names the cost-book table and its log table; toString yields the physical name that appears when
 * a constant is concatenated into SQL.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

/**
 * 成本核算表（清算凭证接口表）
 */
public enum CostBookTableName {
	 /**
     * 成本核算表名称
     */
    tableName("T_R_FR_COST_BOOK"),

    /**
     * 成本核算表日志表名称
     */
    logtabName("R_R_FR_COST_BOOK_R");
    
        /**
     * The value of enum type object.
     */
    private String value;

    private CostBookTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }   
}
