/*
 * Data access object that passes its connection pool and SQL builder to GeneralDao and adds
 * nothing else.
 */
package com.brabelor.para.sv.secbase.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class SecSoldBackDao extends GeneralDao {
    
	public SecSoldBackDao(DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
    }


}
