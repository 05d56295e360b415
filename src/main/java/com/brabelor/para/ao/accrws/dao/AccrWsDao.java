/*
 * Adds nothing to GeneralDao; the constructor only hands the pool and SQL builder to the parent.
 */
package com.brabelor.para.ao.accrws.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class AccrWsDao extends GeneralDao {

	public AccrWsDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
