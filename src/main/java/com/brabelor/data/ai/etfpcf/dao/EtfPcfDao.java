/*
 * Adds nothing to GeneralDao; the constructor only passes the pool and SQL builder up to it.
 */
package com.brabelor.data.ai.etfpcf.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfPcfDao extends GeneralDao {
    public EtfPcfDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }
}
