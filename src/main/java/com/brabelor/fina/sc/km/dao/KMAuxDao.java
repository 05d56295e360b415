/*
 * Data-access object for the subject auxiliary-relation table, built on GeneralDao with the given
 * pool and builder.
 */
package com.brabelor.fina.sc.km.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 类描述：科目其他关系设置数据库访问类
 */
public class KMAuxDao extends GeneralDao {

	private KMAuxSqlBuilder kmAuxSqlBuilder = null;

	/**
	 * 初始化
	 * 
	 * @param pool
	 * @param sqlBuilder
	 */
	public KMAuxDao(final DbPool pool, final SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Requires a KMAuxSqlBuilder; any other builder throws ClassCastException here.
		kmAuxSqlBuilder = (KMAuxSqlBuilder) sqlBuilder;
	}

	
}
