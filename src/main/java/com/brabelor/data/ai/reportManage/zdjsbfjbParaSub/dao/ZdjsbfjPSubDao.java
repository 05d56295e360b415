/*
 * Child-row DAO that takes its operations from GeneralDao. The constructor casts the builder to
 * ZdjsbfjPSubSqlBuilder, so passing any other SQLBuilder throws ClassCastException.
 */
package com.brabelor.data.ai.reportManage.zdjsbfjbParaSub.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class ZdjsbfjPSubDao extends GeneralDao{
	private ZdjsbfjPSubSqlBuilder subSqlBuilder = null;

	public ZdjsbfjPSubDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		subSqlBuilder = (ZdjsbfjPSubSqlBuilder) sqlBuilder;
	}
}
