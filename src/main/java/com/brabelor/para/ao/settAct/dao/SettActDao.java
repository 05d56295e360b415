/*
 * Adds nothing to GeneralDao; every table, column and condition SQL comes from the SQLBuilder
 * passed to the constructor.
 */
package com.brabelor.para.ao.settAct.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SettActDao extends GeneralDao {

	public SettActDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
