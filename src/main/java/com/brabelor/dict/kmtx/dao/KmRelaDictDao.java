/*
 * A GeneralDao for the account-system relation table. The constructor casts the builder to
 * KmRelaDictSqlBuilder, so any other builder throws ClassCastException.
 */
package com.brabelor.dict.kmtx.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class KmRelaDictDao extends GeneralDao {
	private KmRelaDictSqlBuilder kmRelaDictSqlBuilder = null;

	public KmRelaDictDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		kmRelaDictSqlBuilder = (KmRelaDictSqlBuilder) sqlBuilder;
	}
}
