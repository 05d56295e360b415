/*
 * Implements the framework SQLBuilder contract for the detail check dao. Every method returns
 * null: insert, update, delete, select, table name, column mapping, recycle table, log sequence
 * and query conditions. The service hands an instance to GSDetailCheckDao, so any dao path that
 * asks this builder for SQL or a name gets null back.
 */
package com.brabelor.etf.data.etfngsdetailcheck.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

/**
 * Holds no state, so every instance behaves the same.
 */
public class GSDetailCheckSqlBuilder implements SQLBuilder {
	
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }


    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }


    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String s) {
        return null;
    }
    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }
}
