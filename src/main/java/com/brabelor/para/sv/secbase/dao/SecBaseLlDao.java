/*
 * Gives GeneralDao's generic data access for T_P_SV_SEC_BASE, using the connection pool and SQL
 * builder passed to its constructor.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * 证券基础信息 dao
 * T_P_SV_SEC_BASE
 */
public class SecBaseLlDao extends GeneralDao {
    public SecBaseLlDao(DbPool dbPool, SQLBuilder sqlBuilder) {
        super(dbPool, sqlBuilder);
    }
}
