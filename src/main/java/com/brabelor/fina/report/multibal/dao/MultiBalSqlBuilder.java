/*
 * Gives a constant result for every SQLBuilder method. The four build methods, both
 * query-condition methods and getLogSequenceName return null, while the table, recycle-table and
 * column name lookups return an empty string.
 */
package com.brabelor.fina.report.multibal.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * @Title: MultiBalSqlBuilder.java
 * @Description: <p>多重会计分户余额表的SQL构建器，各语句均未实现</p>
 */
public class MultiBalSqlBuilder implements SQLBuilder {

	
	@Override
	public String buildDeleteSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildInsertSql(DBNameResolver dbnameresolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnameresolver) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbnameresolver, String s) {
		return "";
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbnameresolver) {
		return "";
	}

	@Override
	public String getTableName(DBNameResolver dbnameresolver) {
		return "";
	}

	/**
	 * The parameter names are never read, and the result is null whatever list is passed.
	 */
	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

}
