/*
 * Implements the framework's SQLBuilder interface so a DAO can be built around it; every method
 * here, including the table, column, recycle-table, log-sequence and query-condition lookups,
 * returns null and builds no SQL of its own.
 */
package com.brabelor.dayf.act.businessOper.oper.vat.managetaxdetail.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class VatManageTaxDetailSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbnr) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver resolver,String property) {
		return null;
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbnr) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbnr) {
		return null;
	}

	/**
	 * Both condition builders declare Exception but return null for any parameter name list, empty
	 * or not.
	 */
	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

}
