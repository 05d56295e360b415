/*
 * Restricts inherited security queries to variety codes starting with QQ.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 期权证券（证券品种 QQ%）的证券基本信息SQL构造器。
 */
public class SecBaseQqSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "QQ%";
	}
}
