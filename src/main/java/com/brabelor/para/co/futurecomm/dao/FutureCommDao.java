/*
 * Data access class that adds no behaviour of its own: the constructor passes the connection pool
 * and SQL builder to GeneralDao, which holds them.
 */
package com.brabelor.para.co.futurecomm.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FutureCommDao extends GeneralDao {

	/**
	 * 构造函数
	 * @param pool
	 * @param sqlBuilder
	 */
	public FutureCommDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

   
}
