/*
 * Gives the fund-balance summary a DAO that only forwards its pool and SQL builder to GeneralDao;
 * every query and write is inherited.
 */
package com.brabelor.data.ac.cashfundbalance.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FundBalanceDao extends GeneralDao {

	public FundBalanceDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
