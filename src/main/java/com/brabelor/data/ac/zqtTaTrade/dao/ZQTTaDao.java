/*
 * Adds nothing to GeneralDao; the table and SQL come from the SQLBuilder passed in.
 */
package com.brabelor.data.ac.zqtTaTrade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class ZQTTaDao extends GeneralDao {

	public ZQTTaDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
