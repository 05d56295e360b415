/*
 * A GeneralDao that also keeps its builder typed as FiFoSetupSqlBuilder.
 */
package com.brabelor.fina.report.fifosetup.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class FiFoSetupDao extends GeneralDao {
	private FiFoSetupSqlBuilder fiFoSetupSqlBuilder = null;

	public FiFoSetupDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast throws ClassCastException if any other SQLBuilder is passed.
		fiFoSetupSqlBuilder = (FiFoSetupSqlBuilder) sqlBuilder;
	}
}
