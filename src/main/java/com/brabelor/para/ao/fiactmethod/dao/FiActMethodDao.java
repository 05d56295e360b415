/*
 * Binds the generic DAO to a pool and SQL builder, passing both straight to GeneralDao.
 */
package com.brabelor.para.ao.fiactmethod.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * <p>Title: 定义投资成本计算方法dao</p>
 *
 */

public class FiActMethodDao extends GeneralDao {
	
	public FiActMethodDao(DbPool pool, SQLBuilder sqlBuilder){
		super(pool, sqlBuilder);
	}
	
}
