package com.brabelor.data.ai.reportManage.zdjsbfjbSub.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 最低结算备付金报表明细Dao；读写由 GeneralDao 按构造器完成
 */
public class ZdjsbfjSubDao extends GeneralDao {

	private ZdjsbfjSubSqlBuilder subSqlBuilder = null;

	/**
	 * The builder must be a ZdjsbfjSubSqlBuilder or the cast throws.
	 */
	public ZdjsbfjSubDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
		// Keeps the same builder that was handed to GeneralDao, under its concrete type.
		subSqlBuilder = (ZdjsbfjSubSqlBuilder) sqlBuilder;
	}
}
