/*
 * Plain GeneralDao for SyhhYk records; the constructor casts its builder to SyhhYkSqlBuilder, so
 * any other SQLBuilder throws ClassCastException.
 */
package com.brabelor.data.ac.syhhyk.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * <p>Title:类名 :SyhhYkDao</p>
 */
public class SyhhYkDao extends GeneralDao {

	private SyhhYkSqlBuilder sqlBuilder;

	public SyhhYkDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		this.sqlBuilder = (SyhhYkSqlBuilder) sqlBuilder;
	}

}
