/*
 * Generic DAO for the test money data that keeps a typed reference to its SQL builder.
 */
package com.brabelor.data.ac.testMoneyData.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TestMoneyDataDao extends GeneralDao {

	/**
	 * sql
	 */
	private TestMoneyDataSqlBuilder sqlbuilder = null;
	
	/**
	 * 构造器
	 * @param pool
	 * @param sqlBuilder
	 */
	public TestMoneyDataDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast requires a TestMoneyDataSqlBuilder, and any other SQLBuilder throws
		// ClassCastException here.
		this.sqlbuilder = (TestMoneyDataSqlBuilder)sqlBuilder;
	}
	
}
