/*
 * A GeneralDao whose only extra step is to bind its sqlbuilder field to the builder it is given.
 */
package com.brabelor.data.ai.floatfee.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FloatFeeDao extends GeneralDao{

	public FloatFeeDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		super(dbPool, sqlBuilder);
		// The cast throws ClassCastException unless the builder is a FloatFeeSqlBuilder, so this
		// DAO accepts only that builder type.
		this.sqlbuilder = (FloatFeeSqlBuilder) sqlBuilder;
	}
}
