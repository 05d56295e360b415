/*
 * Maps each field of a fund transfer record to its database column name, which toString returns.
 */
package com.brabelor.data.ac.fundTransfer.dao;

public enum FundTransferColumnName {
	    c_TD_TYPE("C_TD_TYPE"),
	    c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	    d_TRADE("D_TRADE"),
	    c_PORT_CODE("C_PORT_CODE"),
	    c_DC_CODE("C_DC_CODE"),
	    n_TD_MONEY("N_TD_MONEY"),
	    d_SETT_DUE("D_SETT_DUE"),
	    c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	    d_SETT_FACT("D_SETT_FACT"),
	    c_FEE_CODE_O("C_FEE_CODE_O"),
	    c_PORT_CODE_I("C_PORT_CODE_I"),
	    c_DC_CODE_I("C_DC_CODE_I"),
	    n_TD_MONEY_I("N_TD_MONEY_I"),
	    d_SETT_DUE_I("D_SETT_DUE_I"),
	    c_CA_CODE_SETT_DUE_I("C_CA_CODE_SETT_DUE_I"),
	    d_SETT_FACT_I("D_SETT_FACT_I"),
	    c_FEE_CODE_I("c_FEE_CODE_I"),
	    c_DATA_IDF("C_DATA_IDF"),
	    c_BUSI_TYPE("C_BUSI_TYPE"),
	    c_CFG_CODE("C_CFG_CODE"),
	    d_DATE("D_DATE"),
	    c_OUT_TYPE("C_OUT_TYPE"),
	    //前台录入资金汇划手续费
	    fundTransferFee(""),
	    c_DESC("C_DESC"),
	    //现金流量代码
	    c_CASH_FLOW_CODE("C_CASH_FLOW_CODE"),
	    //是否生成划款指令
	    c_DV_GEN_HKZL("C_DV_GEN_HKZL"),
	    
	    id("C_IDEN"),
	    /**
	     * endUseDate and startUseDate likewise map to no column.
	     */
	    endUseDate(""),
	    startUseDate(""),
	    operator("C_CHECK_BY"),
	    auditDate("C_CHECK_TIME"),
	    modifier("C_UPDATE_BY"),
	    modifyDate("C_UPDATE_TIME"),
	    auditState("N_CHECK_STATE");


	    private String value;

	    private FundTransferColumnName(String value) {
	        this.value = value;
	    }

	    /**
	     * Returns the column text rather than the constant's own name, so c_PORT_CODE prints as
	     * C_PORT_CODE.
	     */
	    @Override
	    public String toString() {
	        return value.toString();
	    }
}
