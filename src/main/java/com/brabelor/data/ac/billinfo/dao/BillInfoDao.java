/*
 * A DAO for bill information that adds nothing to GeneralDao. Its SQL comes from the SQLBuilder
 * given to the constructor.
 */
package com.brabelor.data.ac.billinfo.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class BillInfoDao extends GeneralDao {

	public BillInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
