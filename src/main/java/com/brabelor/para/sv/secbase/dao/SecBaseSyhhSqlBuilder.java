/*
 * Restricts inherited queries to LIKE 'HH_SY%'; in LIKE, underscore matches any character.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 收益互换证券（证券品种 HH_SY%）的证券基本信息SQL构造器。
 */
public class SecBaseSyhhSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "HH_SY%";
	}
}
