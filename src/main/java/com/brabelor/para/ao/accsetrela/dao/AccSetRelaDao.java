/*
 * Only passes the pool and SQL builder to GeneralDao; all data access is inherited unchanged.
 */
package com.brabelor.para.ao.accsetrela.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class AccSetRelaDao extends GeneralDao {

	public AccSetRelaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
