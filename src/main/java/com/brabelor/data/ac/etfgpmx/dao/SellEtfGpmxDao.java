/*
 * Adds no behaviour to GeneralDao; it only passes the pool and SQL builder to the base
 * constructor.
 */
package com.brabelor.data.ac.etfgpmx.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 赎回成分券明细数据访问类
 */
public class SellEtfGpmxDao extends GeneralDao {

	public SellEtfGpmxDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
	}

}
