/*
 * Hands the pool and SQL builder it is given to GeneralDao; it adds no queries, so all data access
 * is inherited.
 */
package com.brabelor.data.ac.fundTransferFee.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FundTransferFeeDao extends GeneralDao {

	public FundTransferFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
