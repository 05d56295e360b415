/*
 * Passes a DbPool and SQLBuilder to GeneralDao and adds no methods, so every query comes from
 * GeneralDao.
 */
package com.brabelor.data.ac.etfskepssqd.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

public class EtfSkepSsqdDao extends GeneralDao {

    public EtfSkepSsqdDao(DbPool mainPool, SQLBuilder sqlBuilder) {
        super(mainPool, sqlBuilder);
    }

}
