/*
 * Adds nothing to GeneralDao; table and SQL come from the SQLBuilder passed in.
 */
package com.brabelor.data.ac.zqzhfee.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class ZqzhFeeDao extends GeneralDao {

	public ZqzhFeeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
