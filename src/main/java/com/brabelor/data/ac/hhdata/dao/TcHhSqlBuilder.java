/*
 * Supplies GeneralDao with the table, recycle-table, log-sequence and column names for
 * T_D_AC_TC_HH, each resolved through the DBNameResolver passed in, and writes the filtered
 * listing and count queries. Both queries get their filter text from setWhereSql using the same
 * parameter name list, so they filter identically and expect the same values bound in the same
 * order.
 */
package com.brabelor.data.ac.hhdata.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class TcHhSqlBuilder implements SQLBuilder {


    public TcHhSqlBuilder() {
    }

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
        return dbNameResolver.getTableName(TcHhTableName.userInfo);
    }


    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String property) {
        // The property must be spelled exactly like a TcHhColumnName constant, because valueOf is
        // case-sensitive: "C_PORT_CODE" throws IllegalArgumentException while "c_PORT_CODE"
        // resolves.
        return dbNameResolver.getColumnName(TcHhColumnName.valueOf(property));
    }



    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(TcHhTableName.recycle);
    }

    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getLogSequenceName(TcHhTableName.userInfo);
    }


    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {

        StringBuffer res = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        // The filters go into their own buffer first, so WHERE is written only when at least one
        // condition came out.
        setWhereSql(valueFieldBuf,paraNameList);
        res.append(" SELECT A.* FROM T_D_AC_TC_HH A ");
        if (valueFieldBuf.length() > 0) {
            res.append(" WHERE ");
        }
        res.append(valueFieldBuf);
        // Sorts by check state, then by D_SELL, both ascending.
        res.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_SELL ");
        return res.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {

        String res = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TC_HH A ");
            setWhereSql(valueFieldBuf, paraNameList);
            if (valueFieldBuf.length() > 0) {
                sqlBuffer.append(" WHERE ").append(valueFieldBuf);
            }
            res = sqlBuffer.toString();
        } catch (Exception e) {
            throw e;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldBuf);
        }
        return res;
    }

    /**
     * Appends the check-state clause from SqlUtil, then one condition ending in " AND " for each
     * recognized name, in list order; an unrecognized name adds no condition and no placeholder.
     * For ["C_DC_CODE", "D_END"] the loop adds " A.C_DC_CODE = ? AND  A.D_SELL <= to_date(?,
     * 'yyyy-MM-dd') AND ", so the two values must be bound in that order; the final " AND " is
     * then passed to StringUtil.delLastSplitMark.
     */
    private void setWhereSql(StringBuffer sqlBuffer, List<String> paraNameList) {
        //查询条件（Criteria时候要加状态）
        sqlBuffer.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for (String fieldedName : paraNameList) {
            // Names match ignoring case; this one binds a single collection of port codes, which
            // TABLE(?) unpacks.
            if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")) {
                sqlBuffer.append( " A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            } else if (fieldedName.equalsIgnoreCase("C_DC_CODE_I")) {
                sqlBuffer.append( " A.C_DC_CODE_I = ? AND ");
            } else if (fieldedName.equalsIgnoreCase("C_DC_CODE")) {
                sqlBuffer.append( " A.C_DC_CODE = ? AND ");
            } else if (fieldedName.equalsIgnoreCase("C_CA_CODE_I")) {
                sqlBuffer.append( " A.C_CA_CODE_I = ? AND ");
            } else if (fieldedName.equalsIgnoreCase("C_CA_CODE")) {
                sqlBuffer.append( " A.C_CA_CODE = ? AND ");
            }else if (fieldedName.equalsIgnoreCase("D_BEGIN")) {
                sqlBuffer.append(" A.D_SELL >= to_date(?, 'yyyy-MM-dd') AND ");
            } else if (fieldedName.equalsIgnoreCase("D_END")) {
                sqlBuffer.append(" A.D_SELL <= to_date(?, 'yyyy-MM-dd') AND ");
            }

        }
        if (sqlBuffer.length() > 0) {
            StringUtil.delLastSplitMark(sqlBuffer, " AND ");
        }
    }
}
