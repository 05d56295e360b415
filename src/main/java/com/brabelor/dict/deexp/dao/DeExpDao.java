/*
 * A GeneralDao for expressions that keeps the builder it is given, cast to DeExpSqlBuilder;
 * passing any other SQLBuilder throws ClassCastException.
 */
package com.brabelor.dict.deexp.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class DeExpDao extends GeneralDao {
	private DeExpSqlBuilder deExpSqlBuilder = null;

	public DeExpDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		deExpSqlBuilder = (DeExpSqlBuilder) sqlBuilder;
	}
}
