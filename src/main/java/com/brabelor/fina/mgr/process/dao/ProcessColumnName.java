/*
 * Maps process-definition fields to their database column names, which toString returns; the two
 * usage-date entries map to an empty string.
 */
package com.brabelor.fina.mgr.process.dao;

/**
 * 数据字段的枚举类
 * 
 *
 */
public enum ProcessColumnName {
	c_FIN_CODE("C_FIN_CODE"),
	c_FIN_NAME("C_FIN_NAME"),
	c_FIN_CODE_P("C_FIN_CODE_P"),
	n_ORDER("N_ORDER"),
    startUseDate(""),
    endUseDate("");
	
	private String value;
	
	/**
	 * 构造函数
	 * @param value
	 */
	private ProcessColumnName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return this.value.toString();
	}
}
