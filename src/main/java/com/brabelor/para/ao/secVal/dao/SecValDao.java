/*
 * Adds nothing to GeneralDao; table, column names and condition queries all come from the
 * SQLBuilder given to the constructor.
 */
package com.brabelor.para.ao.secVal.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SecValDao extends GeneralDao {

	public SecValDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
