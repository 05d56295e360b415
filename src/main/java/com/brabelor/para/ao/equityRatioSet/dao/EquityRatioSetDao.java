/*
 * DAO for equity ratio settings. It passes the pool and builder to GeneralDao and also keeps the
 * builder under its concrete type.
 */
package com.brabelor.para.ao.equityRatioSet.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * <p>Description:权益比例设置对应接口的Dao </p>
 * 
 * @preserve all
 */
public class EquityRatioSetDao extends GeneralDao {

    private EquityRatioSetSqlbuilder sqlBuilder = null;

    public EquityRatioSetDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast means the argument must be an EquityRatioSetSqlbuilder; any other SQLBuilder
        // makes the constructor throw ClassCastException.
        this.sqlBuilder = (EquityRatioSetSqlbuilder) sqlBuilder;
    }

}
