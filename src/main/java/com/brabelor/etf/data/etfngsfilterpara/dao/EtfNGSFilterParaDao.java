/*
 * DAO for the filter-condition table; it adds no behaviour of its own and only passes the pool and
 * SQL builder up to GeneralDao.
 */
package com.brabelor.etf.data.etfngsfilterpara.dao;

import com.brabelor.framework.api.database.DbPool;
import com.brabelor.framework.api.mvc.dao.GeneralDao;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

/**
 * @Description  [制式/跨市场预先处理方案过滤条件]-DAO对象
 */
public class EtfNGSFilterParaDao extends GeneralDao {
    public EtfNGSFilterParaDao(DbPool p_oDbPool, SQLBuilder p_oSQLBuilder) {
        super(p_oDbPool, p_oSQLBuilder);
    }
}
