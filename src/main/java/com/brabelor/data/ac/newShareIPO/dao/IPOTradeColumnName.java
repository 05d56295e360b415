/*
 * Maps each trade field constant to its database column name, and toString returns that column
 * name instead of the constant's own name. endUseDate, startUseDate and newLockList have no column
 * name.
 */
package com.brabelor.data.ac.newShareIPO.dao;

/**
 * 
 * <p>
 * title:字段定义枚举
 * </p>
 *
 */
public enum IPOTradeColumnName{

	c_IDEN_SUB("C_IDEN_SUB"),
	c_TD_TYPE("C_TD_TYPE"),
	c_DV_TYPE_SUB("C_DV_TYPE_SUB"),
	c_PORT_CODE("C_PORT_CODE"),                                 
	c_DT_CODE("C_DT_CODE"),  
	c_DV_PLAT("C_DV_PLAT"),  
	c_SEC_CODE("C_SEC_CODE"),
	c_SEC_VAR_CODE("C_SEC_VAR_CODE"),
	c_DC_CODE("C_DC_CODE"),
	c_MKT_CODE("C_MKT_CODE"),
	c_DTA_CODE("C_DTA_CODE"),
	c_DV_INVEST_CLS("C_DV_INVEST_CLS"),                              
	c_DV_ISSUE_MODE("C_DV_ISSUE_MODE"),
	c_TD_CHAN_CODE("C_TD_CHAN_CODE"),  
	c_SH_ACC_CODE("C_SH_ACC_CODE"),
	d_TRADE("D_TRADE"),
	d_SETT_DUE("D_SETT_DUE"),
	d_SETT_FACT("D_SETT_FACT"),
	n_TD_AMOUNT("N_TD_AMOUNT"),
	n_TD_PRICE("N_TD_PRICE"),
	n_TD_MONEY("N_TD_MONEY"),
	n_SETT_MONEY_DUE("N_SETT_MONEY_DUE"),
	c_CA_CODE_SETT_DUE("C_CA_CODE_SETT_DUE"),
	c_TD_NO("C_TD_NO"),
	c_DV_STATE("C_DV_STATE"),
	c_AUX_SIGN("C_AUX_SIGN"),
	c_DATA_IDF("C_DATA_IDF"),
	c_CFG_CODE("C_CFG_CODE"),
	d_DATE("D_DATE"),
	c_DESC("C_DESC"),
	c_OPEN_ADDR("C_OPEN_ADDR"),
	c_OPEN_ACC_NO("C_OPEN_ACC_NO"),
	c_OPEN_ACC_NAME("C_OPEN_ACC_NAME"),
	c_PORT_CODE_SUB("C_PORT_CODE_SUB"),
	c_CXS_NAME("C_CXS_NAME"),
	c_TD_MODE("C_TD_MODE"),
	/**
	 * Here the constant name and the column name differ: id.toString() gives C_IDEN, while
	 * id.name() still gives id.
	 */
	id("C_IDEN"),
	endUseDate(""),
	startUseDate(""),
	operator("C_CHECK_BY"),
	auditDate("C_CHECK_TIME"),
	modifier("C_UPDATE_BY"),
	modifyDate("C_UPDATE_TIME"),
	auditState("N_CHECK_STATE"),
	newLockList("");
	
	private String value = null;
	private IPOTradeColumnName (String value){
		this.value = value;
	}
	/**
	 * For example, c_PORT_CODE.toString() gives C_PORT_CODE. Code that needs the constant's own
	 * name must call name().
	 */
	public String toString(){
		return value.toString();
	}
	
}
