/*
 * Adds nothing to GeneralDao but the constructor, so every query runs on the SQL of the builder
 * passed in.
 */
package com.brabelor.dayf.assetStats.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 分组基金拆分设置的数据访问
 */
public class GroupingStatsticsDao extends GeneralDao {

	public GroupingStatsticsDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
