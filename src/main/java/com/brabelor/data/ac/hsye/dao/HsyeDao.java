/*
 * Data-access object for the balance table that adds no queries of its own and relies on
 * GeneralDao.
 */
package com.brabelor.data.ac.hsye.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class HsyeDao extends GeneralDao{
    private HsyeSqlBuilder hsyeSqlBuilder = null;
    public HsyeDao (DbPool pool, SQLBuilder sqlBuilder) {
        super(pool, sqlBuilder);
        // The cast needs an HsyeSqlBuilder; any other SQLBuilder makes construction fail with
        // ClassCastException after super has run.
        this.hsyeSqlBuilder = (HsyeSqlBuilder)sqlBuilder;
    }
}
