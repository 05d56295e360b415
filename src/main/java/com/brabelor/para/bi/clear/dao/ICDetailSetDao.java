/*
 * Data access for IC detail rows; it adds no queries of its own, so all reads and writes come from
 * GeneralDao using the given pool and builder.
 */
package com.brabelor.para.bi.clear.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 集群参数服务表明细
 */
public class ICDetailSetDao extends GeneralDao{

    /**
     * Constructor
     * @param pool
     * @param sqlBuilder
     */
    public ICDetailSetDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

}
