/*
 * Builds the SQL text used to list and count rows of T_D_FOF_XSFWFH_BOOK, and maps the table and
 * property names to database names through the given DBNameResolver. getQueryConditionSql and
 * getQueryConditionCountSql follow one pattern: each appends a fixed SELECT head ending in WHERE,
 * then lets setWhereSql add a check-state clause and one condition per recognised parameter name,
 * joined by AND. Each recognised name adds one ? placeholder, in the order of paraNameList, so
 * values are bound in that order.
 */
package com.brabelor.data.ac.fofxsfwffhbook.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class FofXsfwffhBookBuilder implements SQLBuilder {
    public FofXsfwffhBookBuilder() {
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

    public String buildSelectSql(DBNameResolver dbNameResolver) {
        return null;
    }

    @Override
    public String getTableName(DBNameResolver dbNameResolver)
    {
        // The table name comes from the single constant of FofXsfwffhBookTableName, translated by
        // the resolver.
        return dbNameResolver.getTableName(FofXsfwffhBookTableName.tableInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String propertyName)
    {
        // valueOf is exact and case-sensitive: "c_PORT_CODE" resolves to column C_PORT_CODE, while
        // "C_PORT_CODE" or any unknown name throws IllegalArgumentException.
        return dbNameResolver.getColumnName(FofXsfwffhBookColumnName.valueOf(propertyName));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver)
    {
        return null;
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver)
    {
        return null;
    }

    /**
     * 获得 查询SQL
     *
     * @param paraNameList 参数名称列表
     * @return 查询Sql
     * @throws Exception
     */
    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        String querySql = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            // The head ends in WHERE before any condition is known, so the whole condition text
            // comes from setWhereSql.
            sqlBuffer.append(" SELECT * FROM T_D_FOF_XSFWFH_BOOK A WHERE ");
            //设置whereSql查询条件
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(valueFieldbuf);
            }
            // Only the list query is ordered, by last update time; the count query has no ORDER
            // BY.
            sqlBuffer.append(" ORDER BY C_UPDATE_TIME ");
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            // The buffers are cleared only after toString has copied their text into querySql, so
            // the returned string keeps its content.
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    /**
     * 获得 查询记录数SQL
     *
     * @param paraNameList 参数名称列表
     * @return 查询Sql
     * @throws Exception
     */
    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String querySql = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldbuf = new StringBuffer();
        try {
            sqlBuffer.append(" SELECT COUNT(*) FROM T_D_FOF_XSFWFH_BOOK A WHERE ");
            //设置whereSql查询条件
            setWhereSql(valueFieldbuf, paraNameList);
            if (valueFieldbuf.length() > 0) {
                sqlBuffer.append(valueFieldbuf);
            }
            querySql = sqlBuffer.toString();
        } catch (Exception ex) {
            throw ex;
        } finally {
            StringUtil.clearStringBuffer(sqlBuffer);
            StringUtil.clearStringBuffer(valueFieldbuf);
        }
        return querySql;
    }

    /**
     * 设置查询语句中查询条件
     *
     * @param buf           StringBuffer 查询sql条件sql
     * @param paraNameList  列表参数名称
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList) {
        //审核状态条件
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "A"));
        //动态拼接where查询条件sql
        for (String fieldedName : paraNameList) {
            // Only these four names add a condition; any other name in the list is skipped. For
            // ["ARRAY_C_PORT_CODE","D_TRADE_START"] the loop appends the port-code IN clause, then
            // "a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ".
            if (fieldedName.equals("ARRAY_C_PORT_CODE")) {
                // TABLE(?) expands one bound collection into rows, so a whole list of port codes
                // needs a single placeholder.
                buf.append(" a.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
                continue;
            } else if (fieldedName.equals("ARRAY_C_SEC_CODE")) {
                buf.append("a.C_SEC_CODE IN (SELECT * FROM (TABLE(?))) AND ");
                continue;
            } else if(fieldedName.equals("D_TRADE_START")) {
                // The start and end bounds are both inclusive and expect date strings in
                // year-month-day form.
                buf.append("a.D_TRADE >= to_date(?,'yyyy-MM-dd') AND ");
                continue;
            } else if(fieldedName.equals("D_TRADE_END")) {
                buf.append("a.D_TRADE <= to_date(?,'yyyy-MM-dd') AND ");
            }
        }
        if (buf.length() > 0) {
            // Called with " AND " so the connector left after the last condition is dropped.
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }

}
