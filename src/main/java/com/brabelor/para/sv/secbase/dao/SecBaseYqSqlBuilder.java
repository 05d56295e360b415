/*
 * Restricts inherited security queries to variety codes starting with YQ.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 远期（证券品种 YQ%）的证券基本信息SQL构造器。
 */
public class SecBaseYqSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "YQ%";
	}
}
