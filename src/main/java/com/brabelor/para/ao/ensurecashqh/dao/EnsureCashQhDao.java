/*
 * Passes a connection pool and a SQL builder to GeneralDao unchanged, so every data access it
 * offers is inherited.
 */
package com.brabelor.para.ao.ensurecashqh.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EnsureCashQhDao extends GeneralDao {

	public EnsureCashQhDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
