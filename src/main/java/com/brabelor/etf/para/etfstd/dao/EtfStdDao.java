/*
 * Gives the generic GeneralDao operations for the replenishment parameters, with SQL supplied by
 * the builder passed in.
 */
package com.brabelor.etf.para.etfstd.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfStdDao extends GeneralDao {

	public EtfStdDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
