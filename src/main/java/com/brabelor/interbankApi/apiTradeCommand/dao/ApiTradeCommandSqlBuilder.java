/*
 * Builds the parameterized SELECT statements that ApiTradeCommandDao runs: a fund-account lookup
 * by portfolio and account number, a fallback lookup by portfolio alone, and an id lookup by
 * portfolio and order number. Every generic SQLBuilder method here returns null, so this builder
 * is only useful through the three custom methods. The DAO fills each query's placeholders in the
 * order they appear.
 */
package com.brabelor.interbankApi.apiTradeCommand.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class ApiTradeCommandSqlBuilder implements SQLBuilder {

    /**
     * Three placeholders in this order: portfolio code, then two account numbers. The OR lets a
     * row match on either account number, but the portfolio code must always match. Each appended
     * fragment starts and ends with a space, so the joined SQL keeps its tokens apart.
     */
    public String buildQueryAccSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * ");
        buf.append(" FROM " + "T_C_CP_FUND_ACC " + " WHERE C_PORT_CODE = ? ");
        buf.append(" AND (C_OPEN_ACC_NO = ? OR C_OPEN_ACC_NO = ?) ");
        return buf.toString();
    }

    /**
     * Same table, filtered only by portfolio code, with one placeholder. The DAO uses it when the
     * account-number query finds nothing.
     */
    public String buildQueryAccTwoSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * ");
        buf.append(" FROM " + "T_C_CP_FUND_ACC " + " WHERE C_PORT_CODE = ? ");
        return buf.toString();
    }

    /**
     * Two placeholders, portfolio code then order number. SELECT * is what lets the DAO read the
     * C_IDEN column from the result.
     */
    public String buildQueryIdSql() {
        StringBuffer buf = new StringBuffer();
        buf.append(" SELECT * ");
        buf.append(" FROM " + "T_C_CM_MGR " + " WHERE C_PORT_CODE = ? ");
        buf.append(" AND N_ORD_NUM = ? ");
        return buf.toString();
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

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

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        return null;
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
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

}
