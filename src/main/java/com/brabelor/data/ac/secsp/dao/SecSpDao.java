/*
 * Adds nothing to GeneralDao; all table access is inherited, driven by the SQLBuilder it is given,
 * which is SecSpSqlBuilder in SecSpService.
 */
package com.brabelor.data.ac.secsp.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SecSpDao extends GeneralDao {

	public SecSpDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
