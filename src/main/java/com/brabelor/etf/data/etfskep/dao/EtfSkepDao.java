/*
 * A dao with no methods of its own; all behaviour comes from GeneralDao, using the given pool and
 * SQL builder.
 */
package com.brabelor.etf.data.etfskep.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfSkepDao extends GeneralDao {
    public EtfSkepDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }

}
