/*
 * Overrides the getSecVarPattern hook of SecBaseSqlBuilder with GP% and inherits every statement.
 */
package com.brabelor.para.sv.secbase.dao;

/**
 * 股票证券（证券品种 GP%）的证券基本信息SQL构造器。
 */
public class SecBaseGpSqlBuilder extends SecBaseSqlBuilder {

	@Override
	protected String getSecVarPattern() {
		return "GP%";
	}
}
