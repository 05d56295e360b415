/*
 * Supplies table and column names and filtered SELECT and COUNT text for T_D_AC_TC_ZJHB to the
 * generic DAO. The insert, update, delete and select builders return null. Both query methods
 * share setWhereSql, so for the same list of parameter names their WHERE text and ? placeholders
 * match. The caller must bind values in list order.
 */
package com.brabelor.data.ac.zjhbdata.dao;

import com.brabelor.framework.api.mvc.dao.sql.DBNameResolver;
import com.brabelor.framework.api.mvc.dao.sql.SQLBuilder;
import com.brabelor.framework.api.mvc.dao.sql.SqlUtil;
import com.brabelor.framework.api.util.StringUtil;

import java.util.List;

public class TcZJHBSqlBuilder implements SQLBuilder {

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
        return dbNameResolver.getTableName(TcZJHBTableName.userInfo);
    }

    @Override
    public String getColumnNameByProperty(DBNameResolver dbNameResolver, String name) {
        // valueOf is exact and case-sensitive: "c_PORT_CODE" resolves, "C_PORT_CODE" throws
        // IllegalArgumentException, and null throws NullPointerException.
        return dbNameResolver.getColumnName(TcZJHBColumnName.valueOf(name));
    }

    @Override
    public String getRecycleTableName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(TcZJHBTableName.recycle);
    }

    @Override
    public String getLogSequenceName(DBNameResolver dbNameResolver) {
        return dbNameResolver.getTableName(TcZJHBTableName.userInfo);
    }

    @Override
    public String getQueryConditionSql(List<String> paraNameList) throws Exception {
        StringBuffer buf = new StringBuffer();
        StringBuffer paraBuf = new StringBuffer();
        // The filter is built first so its length can decide whether WHERE is needed. If the
        // filter text is empty, the query is unfiltered but still ordered by check state, then
        // trade date.
        setWhereSql(paraBuf, paraNameList);
        buf.append(" SELECT A.* FROM T_D_AC_TC_ZJHB A ");
        if(paraBuf.length() > 0){
            buf.append(" WHERE ");
        }
        buf.append(paraBuf);
        buf.append(" ORDER BY A.N_CHECK_STATE ASC, A.D_TRADE ");
        return buf.toString();
    }

    @Override
    public String getQueryConditionCountSql(List<String> paraNameList) throws Exception {
        String res = "";
        StringBuffer sqlBuffer = new StringBuffer();
        StringBuffer valueFieldBuf = new StringBuffer();
        // The result string is taken before finally clears both buffers, so the clearing cannot
        // change what is returned.
        try {
            sqlBuffer.append(" SELECT COUNT(*) AS CNT FROM T_D_AC_TC_ZJHB A ");
            setWhereSql(valueFieldBuf, paraNameList);
            if(valueFieldBuf.length() > 0){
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
     * Appends the check-state clause, then one condition with a ? for each recognised name, each
     * ending in " AND ", and then trims the trailing separator. Names match without regard to
     * case; unknown names add nothing, and a repeated name adds its clause again. For
     * ["D_TRADE_BEGIN", "D_SETT_END"] the text ends A.D_TRADE >= to_date(?, ...) AND A.D_SETT <=
     * to_date(?, ...), with its two placeholders in that order.
     */
    private void setWhereSql(StringBuffer buf, List<String> paraNameList){
        buf.append(SqlUtil.getCheckStateClause(paraNameList, "a"));
        for(String fieldedName : paraNameList){
            if (fieldedName.equalsIgnoreCase("ARRAY_C_PORT_CODE")){
                // This placeholder takes a collection value whose elements are the port codes to
                // accept.
                buf.append(" A.C_PORT_CODE IN (SELECT * FROM TABLE(?)) AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_TRADE_BEGIN")){
                buf.append(" A.D_TRADE >= to_date(?, 'yyyy-MM-dd') AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_TRADE_END")){
                buf.append(" A.D_TRADE <= to_date(?, 'yyyy-MM-dd') AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_SETT_BEGIN")){
                buf.append(" A.D_SETT >= to_date(?, 'yyyy-MM-dd') AND ");
            }
            if (fieldedName.equalsIgnoreCase("D_SETT_END")){
                buf.append(" A.D_SETT <= to_date(?, 'yyyy-MM-dd') AND ");
            }
        }
        if(buf.length()>0){
            StringUtil.delLastSplitMark(buf, " AND ");
        }
    }
}
