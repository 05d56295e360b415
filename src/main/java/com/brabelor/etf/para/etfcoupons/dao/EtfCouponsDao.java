/*
 * Passes the pool and SQL builder to the general DAO base and adds no methods of its own.
 */
package com.brabelor.etf.para.etfcoupons.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfCouponsDao  extends GeneralDao {
	
	public EtfCouponsDao(DbPool pool, SQLBuilder sqlBuilder){
		super(pool,sqlBuilder);
	}

}
