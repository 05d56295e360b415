/*
 * DAO for investment classification settings that relies on GeneralDao for its queries and inserts
 * and keeps a typed reference to the SQL builder.
 */
package com.brabelor.para.co.investclassify.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class InvestClassifyDao extends GeneralDao {
	
	private InvestClassifySqlBuilder investClassifySqlBuilder;
	
	/**
	 * 构造函数
	 * @param pool
	 * @param sqlBuilder
	 */
	public InvestClassifyDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// The cast makes the constructor throw a ClassCastException for any builder other than an
		// InvestClassifySqlBuilder.
		investClassifySqlBuilder = (InvestClassifySqlBuilder) sqlBuilder;
		
	}

}
