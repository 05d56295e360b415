/*
 * Restricts inherited security queries to variety codes starting with QZ.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 权证（证券品种 QZ%）的证券基本信息SQL构造器。
 */
public class SecBaseQzSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "QZ%";
	}
}
