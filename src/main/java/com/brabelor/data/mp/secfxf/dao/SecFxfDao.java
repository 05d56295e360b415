/*
 * DAO built on GeneralDao that keeps a typed SecFxfSqlBuilder reference beside the builder
 * GeneralDao holds.
 */
package com.brabelor.data.mp.secfxf.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SecFxfDao extends GeneralDao {

	private SecFxfSqlBuilder sqlBuilder = null;
	
	public SecFxfSqlBuilder getSqlBuilder() {
		return sqlBuilder;
	}

	public void setSqlBuilder(SecFxfSqlBuilder sqlBuilder) {
		this.sqlBuilder = sqlBuilder;
	}
	
	
	/**
	 * 构造方法
	 * @param pool
	 * @param sqlBuilder
	 */
	public SecFxfDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException unless a SecFxfSqlBuilder was passed in.
		// setSqlBuilder later changes only this typed field.
		this.sqlBuilder = (SecFxfSqlBuilder) this.sqlbuilder;
	}

}
