/*
 * Restricts inherited security queries to variety codes starting with WH.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 外汇证券（证券品种 WH%）的证券基本信息SQL构造器。
 */
public class SecBaseWhSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "WH%";
	}
}
