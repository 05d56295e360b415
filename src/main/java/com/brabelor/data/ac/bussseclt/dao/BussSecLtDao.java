/*
 * A DAO for securities-circulation rows that adds nothing to GeneralDao. Its SQL comes from the
 * SQLBuilder given to the constructor.
 */
package com.brabelor.data.ac.bussseclt.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class BussSecLtDao extends GeneralDao {

	public BussSecLtDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
