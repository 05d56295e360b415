/*
 * Extends GeneralDao for TA trade data and keeps its SQL builder as a TaTradeSqlBuilder.
 */
package com.brabelor.data.ac.tatrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TaTradeDao extends GeneralDao{
	private TaTradeSqlBuilder taTradeSqlBuilder = null;
	public TaTradeDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// This cast throws ClassCastException for any other SQLBuilder.
		this.taTradeSqlBuilder = (TaTradeSqlBuilder)sqlBuilder;
	}

}
