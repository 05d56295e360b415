/*
 * Adds nothing to GeneralDao; the caller supplies the pool and the SQL builder, such as
 * RzrqBookSqlBuilder.
 */
package com.brabelor.data.ac.rzrqbook.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class RzrqBookDao extends GeneralDao {

	public RzrqBookDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
