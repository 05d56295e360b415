/*
 * Overrides the getSecVarPattern hook of SecBaseSqlBuilder with HG% and inherits every statement.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 回购证券（证券品种 HG%）的证券基本信息SQL构造器。
 */
public class SecBaseHgSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "HG%";
	}
}
