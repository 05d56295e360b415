/*
 * Names the detail table and its log table; toString returns the physical name, so concatenating a
 * constant into SQL writes that name rather than the constant's own name.
 */
package com.brabelor.dayf.act.businessOper.oper.costbook.dao;

/**
 * 成本核算明细数表（清算凭证接口表）
 */
public enum CostBookDetailTableName {
	 /**
     * 成本核算明细数表名称
     */
    tableName("T_R_FR_COST_BOOK_DTL"),

    /**
     * 成本核算明细数表日志表名称
     */
    logtabName("R_R_FR_COST_BOOK_DTL_R");
    
        /**
     * The value of enum type object.
     */
    private String value;

    private CostBookDetailTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }   
}
