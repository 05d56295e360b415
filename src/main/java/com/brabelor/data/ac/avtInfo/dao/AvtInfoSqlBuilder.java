/*
 * Supplies the fee table name, recycle-table name, log-sequence name and column names through the
 * DBNameResolver, using AvtInfoTableName and AvtInfoColumnName. Every SQL-building and
 * query-condition method here returns null.
 */
package com.brabelor.data.ac.avtInfo.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class AvtInfoSqlBuilder implements SQLBuilder {
    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String getTableName(DBNameResolver dbNameResolver) {
        // The key named userInfo refers to the fee table T_D_AC_AVT_INFO.
        return dbNameResolver.getTableName(AvtInfoTableName.userInfo);
    }

    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // Lookup is case-sensitive and exact: "id" resolves to C_IDEN, while "ID" or an unknown
        // name makes valueOf throw IllegalArgumentException.
        return dbNameResolver.getColumnName(AvtInfoColumnName.valueOf(name));
    }

    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        // The recycle table name comes from the resolver's log-table lookup, using the recycle
        // key.
        return dbNameResolver.getLogTableName(AvtInfoTableName.recycle);
    }

    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(AvtInfoTableName.userInfo);
    }

    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }
}
