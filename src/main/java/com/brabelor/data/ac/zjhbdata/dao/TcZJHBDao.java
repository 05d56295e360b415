/*
 * Ties the GeneralDao base to a pool and SQL builder, and also keeps the builder typed as
 * TcZJHBSqlBuilder.
 */
package com.brabelor.data.ac.zjhbdata.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TcZJHBDao extends GeneralDao {
	private TcZJHBSqlBuilder zjhbSqlBuilder = null;
	public TcZJHBDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException if any other SQLBuilder type is passed in.
		zjhbSqlBuilder = (TcZJHBSqlBuilder)sqlBuilder;
	}
	
}
