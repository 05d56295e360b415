/*
 * Adds nothing to GeneralDao; its behaviour comes from the pool and SQLBuilder passed to the
 * constructor.
 */
package com.brabelor.data.ac.fundreport.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * <dao>交易账户控制设置
 **/
public class FundTASellDao extends GeneralDao {

	public FundTASellDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
