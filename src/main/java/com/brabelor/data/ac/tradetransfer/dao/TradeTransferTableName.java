/*
 * Maps the asset-split result table to its database name through toString.
 */
package com.brabelor.data.ac.tradetransfer.dao;

/**
 * 调拨资金交易信息表名枚举类
 */
public enum TradeTransferTableName {
	assetSplit("T_D_AS_RESULT");
	
	private String value = null;
	 
	private TradeTransferTableName(String value){
		this.value = value;
	}
	
	@Override
	public String toString() {
		return value.toString();
	}
}
