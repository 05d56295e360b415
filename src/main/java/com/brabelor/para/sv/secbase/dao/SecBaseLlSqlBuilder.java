/*
 * Restricts inherited security queries to variety codes starting with LL.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 利率证券（证券品种 LL%）的证券基本信息SQL构造器。
 */
public class SecBaseLlSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "LL%";
	}
}
