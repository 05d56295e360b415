/*
 * Applies the same QH% variety filter as the futures builder.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 期货保证金（证券品种 QH%）的证券基本信息SQL构造器。
 */
public class SecBaseQhbzjSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "QH%";
	}
}
