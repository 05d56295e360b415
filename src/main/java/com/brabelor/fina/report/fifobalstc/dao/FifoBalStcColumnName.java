/*
 * Maps each enum constant to a column name string, so a constant can stand wherever that column
 * name is needed; toString gives that string instead of the constant's own name.
 */
package com.brabelor.fina.report.fifobalstc.dao;

public enum FifoBalStcColumnName {
    c_PORT_CODE("C_PORT_CODE"), // c_PORT_CODE
    c_SEC_CODE("C_SEC_CODE"), // c_SEC_CODE
    d_TRADE("D_TRADE"), // d_TRADE
    c_TD_NO("C_TD_NO"), // c_TD_NO
    c_DT_CODE("C_DT_CODE"), // c_DT_CODE
    n_MOUNT("N_MOUNT"), // n_MOUNT
    n_COST("N_COST"), // n_COST
    n_INCOME("N_INCOME"), // n_INCOME
    n_YZJ("N_YZJ"), // n_YZJ
    n_PORT_IV("N_PORT_IV"), // n_PORT_IV
    n_MOUNT_BAL("N_MOUNT_BAL"), // n_MOUNT_BAL
    n_COST_BAL("N_COST_BAL"), // n_COST_BAL
    n_INCOME_BAL("N_INCOME_BAL"), // n_INCOME_BAL
    n_OD_BAL("N_OD_BAL"), // n_OD_BAL
    n_PORT_IV_BAL("N_PORT_IV_BAL"), // n_PORT_IV_BAL
    n_FACT_RATE("n_FACT_RATE"), // n_FACT_RATE
    n_TRADE_FACT_RATE("N_TRADE_FACT_RATE"), // n_TRADE_FACT_RATE
    d_SELL_NULL("D_SELL_NULL"), // d_SELL_NULL
    c_DATA_IDF("C_DATA_IDF"), // c_DATA_IDF
    c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"), // c_DV_ISSUE_MODE
    c_DV_INVEST_CLS("C_DV_INVEST_CLS"), // c_DV_INVEST_CLS
    c_DTA_CODE("C_DTA_CODE"), //C_DTA_CODE
    /**
     * From here on the constant names differ from their column strings, so name() on id gives "id"
     * while toString() gives "C_IDEN".
     */
    id( "C_IDEN"),
    operator( "C_CHECK_BY"),
    auditDate( "C_CHECK_TIME"),
    modifier( "C_UPDATE_BY"),
    modifyDate( "C_UPDATE_TIME"),
    auditState( "N_CHECK_STATE");


    private  String value;

    FifoBalStcColumnName(String value){
        this.value=value;
    }

    @Override
    public String toString(){
        // Every constant passes a literal to the constructor, so value is never null here;
        // concatenating c_SEC_CODE yields "C_SEC_CODE".
        return value.toString();
    }
}
