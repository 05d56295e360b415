/*
 * Restricts inherited security queries to variety codes starting with JJ.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 基金证券（证券品种 JJ%）的证券基本信息SQL构造器。
 */
public class SecBaseJjSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "JJ%";
	}
}
