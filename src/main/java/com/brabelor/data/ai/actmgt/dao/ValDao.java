/*
 * Thin GeneralDao subclass for accounting entries. ActMgtService builds it with the pool from
 * DbPoolFactory and a ValSqlBuilder, which supplies its table names and query SQL.
 */
package com.brabelor.data.ai.actmgt.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 核算数据（T_D_AI_ACT_VAL）Dao；读写由 GeneralDao 按构造器完成
 */
public class ValDao extends GeneralDao {

	public ValDao(DbPool pool, SQLBuilder sqlBuilder) {
		super(pool, sqlBuilder);
	}
}
