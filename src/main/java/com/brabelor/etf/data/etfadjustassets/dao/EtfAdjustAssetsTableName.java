/*
 * Holds the single table name T_R_FR_ETFAJASSETS, which EtfAdjustAssetsSqlBuilder resolves for
 * both the table and the log sequence.
 */
package com.brabelor.etf.data.etfadjustassets.dao;

/**
 * ETF基金调整资产净值表名枚举类
 */
public enum EtfAdjustAssetsTableName {
	tableInfo("T_R_FR_ETFAJASSETS");

	private String value;

	private EtfAdjustAssetsTableName(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value.toString();
	}
}
