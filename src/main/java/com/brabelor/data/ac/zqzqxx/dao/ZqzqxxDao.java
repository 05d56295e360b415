/*
 * DAO for security redemption records that keeps a typed handle on its SQL builder, next to the
 * general one that GeneralDao receives.
 */
package com.brabelor.data.ac.zqzqxx.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 证券赎回信息 Dao单元
 * 
 */
public class ZqzqxxDao extends GeneralDao {
	
    private ZqzqxxSqlBuilder sqlBuilder;
    
    public ZqzqxxDao(DbPool pool, SQLBuilder sqlBuilder) 
    {
        super(pool, sqlBuilder);
        // The cast needs a ZqzqxxSqlBuilder; any other SQLBuilder throws ClassCastException here,
        // after the superclass constructor has already run.
        this.sqlBuilder = (ZqzqxxSqlBuilder) sqlBuilder;
       
    }

    public ZqzqxxSqlBuilder getSqlBuilder() {
        return sqlBuilder;
    }

    public void setSqlBuilder(ZqzqxxSqlBuilder sqlBuilder) {
        this.sqlBuilder = sqlBuilder;
    }
    
    
}
