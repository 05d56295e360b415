/*
 * A GeneralDao for ETF TA trade data that only passes the pool and SQL builder to its superclass.
 */
package com.brabelor.etf.data.etfselltrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SellEtfDao extends GeneralDao{

	public SellEtfDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}
	
}
