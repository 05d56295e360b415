/*
 * Supplies the table name and query SQL for the report-unit DAO. Each table, log-table and
 * sequence name is resolved through DBNameResolver from the single T_F_RC_REP_UNIT constant, and
 * the list query left-joins T_F_RC_REP_TPL to get the report name. Filters are built only for
 * C_PORT_CODE and C_REPORT_CODE, each as an IN over TABLE(?), so the DAO can bind an array of
 * codes. The count query wraps the same list query, so both apply identical filters.
 */
package com.brabelor.reportdesign.templatesetup.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class ReportTemplateSetupSqlBuilder implements SQLBuilder {

    @Override
    public String buildDeleteSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildInsertSql(DBNameResolver dbNameResolver) {
        return null;
    }

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String buildUpdateSql(DBNameResolver dbNameResolver) {
        return null;
    }

    /**
     * Maps a property name to its column through ReportTemplateSetupColumnName.valueOf and the
     * resolver.
     */
    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        return dbNameResolver.getColumnName(ReportTemplateSetupColumnName.valueOf(name));
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(ReportTemplateSetupTableName.userInfo);
    }

    /**
     * The recycle table name is the resolver's log table for T_F_RC_REP_UNIT, paired with the log
     * sequence above.
     */
    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogTableName(ReportTemplateSetupTableName.userInfo);
    }

    @Override
    public String getTableName(DBNameResolver dbName) {
        return dbName.getTableName(ReportTemplateSetupTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        // The left join keeps unit rows that have no matching template; those rows get a null
        // C_REPORT_NAME.
        String querySql = "SELECT T1.*,T2.C_REPORT_NAME FROM T_F_RC_REP_UNIT T1 LEFT JOIN T_F_RC_REP_TPL T2 ON T1.C_REPORT_CODE = T2.C_REPORT_CODE ";
        StringBuffer whereString = new StringBuffer();
        StringBuffer sqlBuffer = new StringBuffer();
        try {
            this.setWhereString(paraNameList, whereString);
            // An empty filter list, or one naming neither code column, adds no WHERE, so all unit
            // rows are returned.
            if (whereString != null && whereString.length() > 0) {
                sqlBuffer.append(" WHERE").append(whereString.toString());
            }

            if (sqlBuffer.length() > 0) {
                querySql += sqlBuffer.toString();
            }
        } catch (Exception e) {
            throw e;

        } finally {
            // The buffer is cleared only after its text has been appended to querySql.
            StringUtil.clearStringBuffer(whereString);
        }
        return querySql;
    }

    /**
     * Placeholders are appended in paraNameList order, which is the order the DAO binds values;
     * names other than the two code columns add nothing. For example,
     * ["C_PORT_CODE","C_REPORT_CODE"] yields two IN conditions joined by AND, and
     * StringUtil.delLastSplitMark removes the trailing " AND ".
     */
    private void setWhereString(List<String> paraNameList, StringBuffer whereString) {
        for (String paraName : paraNameList) {
            if (paraName != null && paraName.equals("C_PORT_CODE")) {
                whereString.append("  T1.C_PORT_CODE IN (SELECT * FROM TABLE (?)) AND ");
            }
            if (paraName != null && paraName.equals("C_REPORT_CODE")) {
                whereString.append(" T1.C_REPORT_CODE IN (SELECT * FROM TABLE (?)) AND ");
            }
        }
        if (whereString.length() > 0) {
            StringUtil.delLastSplitMark(whereString, " AND ");
        }
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        // The list query becomes a subquery, so the count uses the same join and filters; no
        // paging is applied here.
        String countSql = "SELECT COUNT(*) FROM (";
        countSql += this.getQueryConditionSql(paraNameList) + ")";
        return countSql;
    }
}
