/*
 * Implements the SQLBuilder hooks for the adjustment-condition table. Only table and column name
 * resolution return values; every build, recycle, sequence and query-condition method returns
 * null, while the DAO's own methods write their SQL directly.
 */
package com.brabelor.etf.data.etfadjustassetscond.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class EtfAdjustAssetsCondSqlBuilder implements SQLBuilder {

	public String buildInsertSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildUpdateSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String buildDeleteSql(DBNameResolver dbNameResolver) {
		return null;
	}

	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		// Passes the table constant through the resolver rather than returning the literal name.
		return dbNameResolver.getTableName(EtfAdjustAssetsCondTableName.tableInfo);
	}

	@Override
	public String getColumnNameByProperty(DBNameResolver dbNameResolver,String propName) {
		// propName must match an enum constant name exactly, such as c_ITEM_CODE or id; any other
		// name makes valueOf throw IllegalArgumentException.
		return dbNameResolver.getColumnName(EtfAdjustAssetsAondColumnName.valueOf(propName));
	}

	@Override
	public String getRecycleTableName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getLogSequenceName(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList)throws Exception {
		return null;
	}

}
