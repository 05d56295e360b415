/*
 * Maps each constant to a T_P_AB_CASH_SELL_TA column name that toString returns. The last five
 * constants cover the id and check/update audit columns, which FundTASell does not declare itself.
 */
package com.brabelor.data.ac.fundreport.dao;

/**
 * T_P_AB_CASH_SELL_TA 账户控制
 */
public enum FundTASellColumnName {

    c_PORT_CODE("C_PORT_CODE"),
    c_PORT_CLS_CODE("C_PORT_CLS_CODE"),
    c_DS_CODE("C_DS_CODE"),
    d_SELL("D_SELL"),
    d_CONFIRM("D_CONFIRM"),
    d_SETT("D_SETT"),
    c_DATA_TYPE("C_DATA_TYPE"),
    n_SETT_MONEY("N_SETT_MONEY"),
    c_CA_CODE_SETT("C_CA_CODE_SETT"),
    
    id("C_IDEN"),
	operator("C_CHECK_BY"),  //--审核人
	auditDate("C_CHECK_TIME"), //--审核日期
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"), //--修改日期
	auditState("N_CHECK_STATE");
    
    
    private String value;

    FundTASellColumnName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
