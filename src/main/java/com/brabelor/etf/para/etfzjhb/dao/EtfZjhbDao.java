/*
 * Adds nothing to GeneralDao; all database work uses the pool and SQL builder passed to the
 * constructor.
 */
package com.brabelor.etf.para.etfzjhb.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfZjhbDao extends GeneralDao {

    public EtfZjhbDao(DbPool pool, SQLBuilder builder) {
        super(pool, builder);
    }
}
