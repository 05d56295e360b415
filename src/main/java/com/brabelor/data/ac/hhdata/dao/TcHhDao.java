/*
 * Data-access object that hands a connection pool and SQL builder to GeneralDao.
 */
package com.brabelor.data.ac.hhdata.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class TcHhDao extends GeneralDao {
    private TcHhSqlBuilder tcHhSqlBuilder = null;
    public TcHhDao(DbPool pool, SQLBuilder iSQLBuilder) {
        super(pool, iSQLBuilder);
        // Throws ClassCastException if it is given any other SQLBuilder.
        tcHhSqlBuilder = (TcHhSqlBuilder) iSQLBuilder;
    }
}
