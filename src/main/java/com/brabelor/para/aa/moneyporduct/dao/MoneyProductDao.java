/*
 * Data access class for money-fund accounting parameters; it adds nothing of its own and hands the
 * pool and SQL builder to GeneralDao.
 */
package com.brabelor.para.aa.moneyporduct.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * @ClassName: MoneyProductDao 
 * @Description: 货币基金核算参数Dao
 *
 */
public class MoneyProductDao extends GeneralDao {
	public MoneyProductDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
