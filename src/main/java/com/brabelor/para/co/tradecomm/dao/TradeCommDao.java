/*
 * Binds GeneralDao to the given pool and SQL builder and adds no behaviour of its own.
 */
package com.brabelor.para.co.tradecomm.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TradeCommDao extends GeneralDao {

	public TradeCommDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
