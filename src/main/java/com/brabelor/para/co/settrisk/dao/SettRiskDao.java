/*
 * Binds GeneralDao to a pool and a SQL builder and adds nothing else; all behaviour is inherited
 * or comes from the builder.
 */
package com.brabelor.para.co.settrisk.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SettRiskDao extends GeneralDao {

	public SettRiskDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
