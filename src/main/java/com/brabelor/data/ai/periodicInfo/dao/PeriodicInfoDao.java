/*
 * Adds no queries of its own; it only passes the pool and SQL builder to GeneralDao, whose
 * inherited operations it exposes.
 */
package com.brabelor.data.ai.periodicInfo.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 期末信息dao层
 *
 */
public class PeriodicInfoDao extends GeneralDao {

    public PeriodicInfoDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

}
