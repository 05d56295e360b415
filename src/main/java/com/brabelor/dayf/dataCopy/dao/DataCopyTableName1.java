/*
 * Names the data-copy table and its recycle table, and toString returns the physical table name
 * for the resolver.
 */
package com.brabelor.dayf.dataCopy.dao;

/**
 * 数据复制-数据类别
 * 表名
 *
 */
public enum DataCopyTableName1 {
	
	/**
	 * 数据复制表
	 */
	copydata("T_S_DATA_COPY"),
	
	/**
	 * 数据复制回收表
	 */
	recycle("R_S_DATA_COPY_R");
	
	private String value;
	
	private DataCopyTableName1(String value) {
		
		this.value = value;
	}
	
	public String toString() {
		return this.value.toString();
	}
}
