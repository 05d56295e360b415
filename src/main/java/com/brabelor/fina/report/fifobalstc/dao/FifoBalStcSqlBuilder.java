/*
 * Builds the list and count queries over T_R_FR_FIFOBALSTA (alias A) from a list of parameter
 * names, and resolves table and column names through the given DBNameResolver. Both query methods
 * run the same setWhereSql, so a page query and its count carry the same conditions and
 * placeholders in the same order, and one list of bound values fits either.
 */
package com.brabelor.fina.report.fifobalstc.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class FifoBalStcSqlBuilder implements SQLBuilder {

    @Override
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
    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(FifoBalStcTableName.tableInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // The property name goes to FifoBalStcColumnName.valueOf as given, with no trimming or
        // case folding here.
        return dbNameResolver.getColumnName(FifoBalStcColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(FifoBalStcTableName.tableInfo);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(FifoBalStcTableName.tableInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        // The conditions go into their own buffer first so that its length decides whether WHERE
        // is written at all.
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT A.* FROM T_R_FR_FIFOBALSTA A ");
        if (paraBuf.length() > 0) {
            buf.append(" WHERE ");
        }
        buf.append(paraBuf);
        // Rows come out sorted by C_PORT_CODE, C_SEC_CODE, then D_TRADE and C_TD_NO.
        buf.append(" ORDER BY A.C_PORT_CODE, A.C_SEC_CODE, A.D_TRADE, A.C_TD_NO ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_R_FR_FIFOBALSTA A ");
        // No ORDER BY is added to the count, since sorting does not change the total.
        setWhereSql(valueFieldBuf, paraNameList);
        if (valueFieldBuf.length() > 0) {
            sqlBuffer.append(" WHERE ").append(valueFieldBuf);
        }
        return sqlBuffer.toString();
    }

    /**
     * Placeholders follow the order of paraNameList.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        // Text that SqlUtil builds from the same list is placed ahead of every condition from the
        // loop.
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        // Names match without regard to case; an unknown name adds nothing and a name listed twice
        // adds its condition twice.
        for (String fieldedName : paraNameList) {
            if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
                // TABLE(?) turns one bound collection into rows, so a single parameter carries
                // many port codes.
                buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_PORT_CODE")) {
                buf.append(" A.C_PORT_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_SEC_CODE")) {
                buf.append(" A.C_SEC_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DT_CODE")) {
                buf.append(" A.C_DT_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DTA_CODE")) {
                buf.append(" A.C_DTA_CODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DV_INVEST_CLS")) {
                buf.append(" A.C_DV_INVEST_CLS = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DV_ISSUE_MODE")) {
                buf.append(" A.C_DV_ISSUE_MODE = ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_BROW_END")) {
                // D_BROW_END keeps rows whose D_TRADE is on or before the bound date.
                buf.append(" A.D_TRADE <= ? AND ");
            }
            if (fieldedName.equalsIgnoreCase("C_DATA_TYPE")) {
                // C_DATA_TYPE adds a fixed test with no placeholder, so no value is bound for it.
                buf.append(" A.N_MOUNT_BAL <> 0 AND ");
            }
        }
        // Every condition ends with the ' AND ' mark handed to delLastSplitMark; the call is
        // skipped when nothing was appended.
        if (buf.length() > 0) {
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }
}
