package com.brabelor.para.sv.futurefactor.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 
* @Package com.brabelor.para.sv.futurefactor.dao 
* @ClassName: FutureFactorDao 
* @Description: 期货乘数与保证金 Dao 
*
 */
public class FutureFactorDao extends GeneralDao {
	
	/**
	 * 构造函数
	 * 
	 * @param dbPool 数据库连接池
	 * @param sqlBuilder DAO层SQL构建器
	 */
	public FutureFactorDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		// Only forwards the pool and builder to GeneralDao; this class adds no queries of its own,
		// so all data access comes from the parent.
		super(dbPool, sqlBuilder);
	}

}
