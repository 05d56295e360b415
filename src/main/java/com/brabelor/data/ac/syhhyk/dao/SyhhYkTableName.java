/*
 * Names the SyhhYk main table and its recycle-bin table; toString yields the physical table name.
 */
package com.brabelor.data.ac.syhhyk.dao;

/**
 * @类名：SyhhYkTableName
 * @描述：tableName数据库表名
 */
public enum SyhhYkTableName {

	userInfo("T_D_AC_TRADE_SWAP_YK"),
	recycle("R_D_AC_TRADE_SWAP_YK_R"); // 回收站表
	
	private String value;
	
	private SyhhYkTableName(String value) {
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
	
}
