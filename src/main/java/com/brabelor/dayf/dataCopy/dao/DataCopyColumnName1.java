/*
 * Maps property names, which are the constant names, to column names of the copy table, and
 * toString yields the column name.
 */
package com.brabelor.dayf.dataCopy.dao;

/**
 * 数据复制-数据类别
 *
 */
public enum DataCopyColumnName1 {

	/**
	 * 数据类别名称
	 */
	c_DATA_NAME("C_DATA_NAME"),
	
	/**
	 * 数据类别编码
	 */
	c_DATA_CODE("C_DATA_CODE"),
	
	/**
	 * 父级编码
	 */
	c_DATA_CODE_P("C_DATA_CODE_P"),
	
	/**
	 * 状态
	 */
	c_DV_STATE("C_DV_STATE"),
	
	/**
	 * 数据服务
	 */
	c_SERVICE_CODE("C_SERVICE_CODE"),
	
	/**
	 * 主键
	 */
	id("C_IDEN");
	
	private String value;
	
	private DataCopyColumnName1(String value) {
		
		this.value = value;
	}
	
	public String toString() {
		return this.value.toString();
	}
}
