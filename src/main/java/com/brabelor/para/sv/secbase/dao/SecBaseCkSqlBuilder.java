/*
 * Overrides the getSecVarPattern hook of SecBaseSqlBuilder with CK% and inherits every statement.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 存款证券（证券品种 CK%）的证券基本信息SQL构造器。
 */
public class SecBaseCkSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "CK%";
	}
}
