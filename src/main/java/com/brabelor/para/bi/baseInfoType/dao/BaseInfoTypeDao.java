/*
 * Data-access object for base info types that adds no queries of its own and passes pool and SQL
 * builder straight to GeneralDao.
 */
package com.brabelor.para.bi.baseInfoType.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class BaseInfoTypeDao extends GeneralDao {
	private BaseInfoTypeSqlBuilder sqlBuilder;

	public BaseInfoTypeDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}

}
