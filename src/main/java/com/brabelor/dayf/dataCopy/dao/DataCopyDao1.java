/*
 * A plain GeneralDao bound to a pool and builder, adding no behavior of its own.
 */
package com.brabelor.dayf.dataCopy.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 数据复制
 *
 */
public class DataCopyDao1 extends GeneralDao{

	public DataCopyDao1(DbPool pool, SQLBuilder sqlbuilder) {
		super(pool, sqlbuilder);
	}
}
