/*
 * Supplies SQL and naming for the stock table: one aggregate query that StockDao uses for the
 * latest stock date, a fixed table name, and column names formed by upper-casing the property
 * name.
 */
package com.brabelor.order.as.stock.dao;

import java.util.List;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 库存（T_D_AI_STOCK）的SQL。
 */
public class StockSqlBuilder implements SQLBuilder {

	/** 最近的库存日期 */
	public String getLastStockDateSql() {
		// Aggregates across every row with no filter; an empty table gives one row with a NULL
		// D_STOCK rather than no row.
		return "SELECT MAX(D_STOCK) AS D_STOCK FROM T_D_AI_STOCK";
	}

	@Override
	public String getQueryConditionSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
	public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
		return null;
	}

	@Override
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

	@Override
	public String buildSelectSql(DBNameResolver dbNameResolver) {
		return null;
	}

	@Override
	public String getTableName(DBNameResolver dbNameResolver) {
		return "T_D_AI_STOCK";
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
	public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName) {
		// Example: property d_STOCK maps to column D_STOCK; a null property name throws
		// NullPointerException.
		return propertyName.toUpperCase();
	}
}
