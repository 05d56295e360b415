/*
 * Restricts inherited security queries to variety codes starting with PJ.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 票据（证券品种 PJ%）的证券基本信息SQL构造器。
 */
public class SecBasePjSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "PJ%";
	}
}
