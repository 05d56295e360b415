/*
 * Restricts inherited security queries to variety codes starting with XH.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 现货（证券品种 XH%）的证券基本信息SQL构造器。
 */
public class SecBaseXhSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "XH%";
	}
}
