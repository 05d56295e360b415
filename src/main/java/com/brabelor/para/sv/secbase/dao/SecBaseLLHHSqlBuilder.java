/*
 * Restricts inherited queries to LIKE 'HH_LL%'; in LIKE, underscore matches any character.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 利率互换证券（证券品种 HH_LL%）的证券基本信息SQL构造器。
 */
public class SecBaseLLHHSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "HH_LL%";
	}
}
