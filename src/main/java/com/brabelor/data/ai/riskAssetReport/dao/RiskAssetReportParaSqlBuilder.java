/*
 * Supplies SQL and name lookups for the risk asset report parameter DAO. getTableName,
 * getRecycleTableName and getLogSequenceName resolve names from RiskAssetReportParaTableName
 * constants through the given DBNameResolver. getQueryParasSql instead returns a fixed SELECT with
 * its table and column names written into the text, and the remaining builder methods return null.
 */
package com.brabelor.data.ai.riskAssetReport.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;

import java.util.List;

public class RiskAssetReportParaSqlBuilder implements SQLBuilder {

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
        return dbNameResolver.getTableName(RiskAssetReportParaTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {
        // valueOf matches the exact constant name, so a property such as c_OPTION_CODE resolves
        // while C_OPTION_CODE or an unknown property throws IllegalArgumentException.
        return dbNameResolver.getColumnName(RiskAssetReportParaColumnName.valueOf(property));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(RiskAssetReportParaTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(RiskAssetReportParaTableName.userInfo);
    }

    public String getQueryParasSql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append(" SELECT C_IDEN, C_OPTION_CODE, C_OPTION_NAME, C_OPTION_VALUE, C_OPTION_DEFAULT_VALUE, ");
        // The single placeholder is the option type, bound by RiskAssetReportParaDao.queryParas;
        // sorting by C_IDEN returns rows in the order updateParas numbered them.
        sqlBuffer.append(" C_OPTION_TYPE, C_DESC, C_UPDATE_BY, C_UPDATE_TIME FROM T_P_RISKASSET_PARA WHERE C_OPTION_TYPE = ? ORDER BY C_IDEN ");
        return sqlBuffer.toString();
    }

    @Override
    public String getQueryConditionSql(List<String> list) throws Exception {
        return null;
    }

    @Override
    public String getQueryConditionCountSql(List<String> list) throws Exception {
        return null;
    }
}
