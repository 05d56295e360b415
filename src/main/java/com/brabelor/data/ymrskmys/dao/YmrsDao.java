/*
 * Data-access object that passes its pool and SQL builder unchanged to GeneralDao and adds no
 * behaviour of its own.
 */
package com.brabelor.data.ymrskmys.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class YmrsDao extends GeneralDao{
	
	/**
	 * @param dbpool 数据源
	 * @param sqlBuilder  Sql构建器
	 */
	public YmrsDao(DbPool dbpool,SQLBuilder sqlBuilder) {
		super(dbpool, sqlBuilder);
		
	}
}
