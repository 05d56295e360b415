/*
 * A GeneralDao over a pool and SQL builder. The constructor casts the builder to KMSqlBuilder, so
 * any other builder type throws ClassCastException.
 */
package com.brabelor.dict.kmtx.dao;

import com.brabelor.fina.sc.km.dao.KMSqlBuilder;
import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class KmDictDao extends GeneralDao {
	private KMSqlBuilder kMSqlBuilder = null;

	public KmDictDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		kMSqlBuilder = (KMSqlBuilder) sqlBuilder;
	}
}
