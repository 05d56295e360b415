/*
 * A GeneralDao with no logic of its own: the constructor passes the given pool and SQL builder
 * straight to the base class.
 */
package com.brabelor.data.ai.fifactrate.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FiFactRateDao extends GeneralDao {

	public FiFactRateDao(DbPool dbPool,SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

}
