/*
 * Data-access object that adds nothing to GeneralDao and only passes the pool and SQL builder
 * through.
 */
package com.brabelor.bookSubMap.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SubMapDao extends GeneralDao {

	public SubMapDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
