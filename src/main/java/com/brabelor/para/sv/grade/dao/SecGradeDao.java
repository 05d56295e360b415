package com.brabelor.para.sv.grade.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 
* @Package com.brabelor.para.sv.grade.dao 
* @ClassName: SecGradeDao 
* @Description: 证券评级Dao 
*
 */
public class SecGradeDao extends GeneralDao {

	/**
	 * 构造函数
	 * 
	 * @param dbPool 数据库连接池
	 * @param sqlBuilder DAO层SQL构建器
	 */
	public SecGradeDao(DbPool dbPool, SQLBuilder sqlBuilder) {
		// Passes the pool and builder straight to GeneralDao; any query behaviour comes from the
		// parent and the builder.
		super(dbPool, sqlBuilder);
	}
	
}
