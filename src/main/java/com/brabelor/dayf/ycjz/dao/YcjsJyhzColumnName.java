package com.brabelor.dayf.ycjz.dao;

/**
 * @module 交易汇总表列名
 */
public enum YcjsJyhzColumnName {
	id					("C_IDEN"),					        // 唯一标识
	c_DV_STATE			("C_DV_STATE"),				   		// 交易状态
	c_PORT_CODE			("C_PORT_CODE"),			  		// 组合代码
	c_PORT_NAME			("C_PORT_NAME"),			  		// 组合名称
	c_SEC_CODE			("C_SEC_CODE"),				   		// 证券代码
	c_SEC_NAME			("C_SEC_NAME"),				   		// 证券名称
	c_TD_TYPE			("C_TD_TYPE"),						// 交易种类
	c_DT_CODE			("C_DT_CODE"),				   	    // 交易类型
	d_TRADE				("D_TRADE"),					    // 交易日期
	d_SETT_DUE			("D_SETT_DUE"),				   		// 清算日期
	d_TD_BACK			("D_TD_BACK"),				   		// 回转日期
	d_SETT_FACT			("D_SETT_FACT"),			   		// 实际清算日期
	
	n_TD_AMOUNT			("N_TD_AMOUNT"),					// 委托数量
	n_TD_MONEY			("N_TD_MONEY"),				   		// 交易金额
	n_SETT_MONEY		("N_SETT_MONEY"),			     	// 清算金额
	
	c_CA_CODE_SETT_DUE	("C_CA_CODE_SETT_DUE"),             // 清算现金帐户
	c_DATA_IDF			("C_DATA_IDF");						//数据标志
	
	private String value;

	private YcjsJyhzColumnName(String value){
		this.value = value;
	}
	
	/**
	 * toString yields the database column name, not the constant name, so the DAO uses it both as
	 * a result-set label and as a parameter-map key. Changing a value changes both uses.
	 */
	@Override
	public String toString(){
		return value.toString();
	}
}
