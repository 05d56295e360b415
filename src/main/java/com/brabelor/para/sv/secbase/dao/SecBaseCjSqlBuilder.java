/*
 * Overrides the getSecVarPattern hook of SecBaseSqlBuilder with CJ% and inherits every statement.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 拆借证券（证券品种 CJ%）的证券基本信息SQL构造器。
 */
public class SecBaseCjSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "CJ%";
	}
}
