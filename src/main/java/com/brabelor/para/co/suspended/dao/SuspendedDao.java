/*
 * Data access object for suspension and resumption records. It passes the pool and SQL builder to
 * GeneralDao and adds no behaviour.
 */
package com.brabelor.para.co.suspended.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/** 
 * @explain: 停复牌Dao
 */
public class SuspendedDao extends GeneralDao{

	/**
	 * @explain: SuspendedDao的构造方法
	 */
	public SuspendedDao(DbPool dbPool, SQLBuilder builder) {
		super(dbPool, builder);
	}

}
