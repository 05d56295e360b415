/*
 * Passes a connection pool and SQL builder to GeneralDao and adds no queries of its own.
 */
package com.brabelor.data.ac.futurebook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FutureBookDao extends GeneralDao {

	public FutureBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
