/*
 * Hands a connection pool and SQL builder to GeneralDao through its constructor, adding no queries
 * or state of its own.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SecBaseLLHHDao  extends GeneralDao{

	/**
	 * 
	 * @param pool DbPool
	 */
	public SecBaseLLHHDao(DbPool pool,SQLBuilder sqlBuilder) {
		super(pool,sqlBuilder);
	}
}
